package com.ss.arison.events;

/**
 * The plugins were shown or hidden in the settings.
 */
public class PluginsEnableEvent {

    private final boolean enabled;

    public PluginsEnableEvent(boolean enabled) {
        // Fixed at creation.
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
