package com.ss.arison.events;

/**
 * A new wallpaper or script was set (a URL, a file, or a colour as text); the host applies it.
 */
public class WallpaperChangedEvent {

    private final String value;

    public WallpaperChangedEvent(String value) {
        // Kept as text. The receiver decides which kind of value it is.
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
