package com.ss.arison.events;

/**
 * A theme was applied (without a restart); the launcher may preview it.
 */
public class ApplyThemeEvent {

    private final String themeName;

    /**
     * @param themeName the theme's preview (image), as the theme was applied with
     */
    public ApplyThemeEvent(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }
}
