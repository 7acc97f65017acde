package com.ss.arison.events;

/**
 * A theme was applied (without a restart); the launcher may preview it.
 */
public class ApplyThemeEvent {

    private final String preview;

    /**
     * @param preview the theme's preview (image), as the theme was applied with
     */
    public ApplyThemeEvent(String preview) {
        // Stored as given, with no check.
        this.preview = preview;
    }

    public String getPreview() {
        return preview;
    }
}
