package com.ss.arison.events;

/**
 * A new wallpaper or script was set (a URL, a file, or a colour as text); the host applies it.
 */
public class ConfigChangedEvent2 {

    private final String value;

    public ConfigChangedEvent2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
