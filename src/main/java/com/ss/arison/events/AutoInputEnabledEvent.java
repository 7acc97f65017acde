package com.ss.arison.events;

/**
 * Auto input (the console typing its demo lines by itself) was turned on or off.
 */
public class AutoInputEnabledEvent {

    private final boolean enabled;

    /**
     * Fixed at creation. The event cannot be changed afterwards.
     */
    public AutoInputEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
