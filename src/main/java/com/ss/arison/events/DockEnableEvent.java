package com.ss.arison.events;

/**
 * The dock style was changed in the settings or by a theme: the dock, the side folder, or neither.
 */
public class DockEnableEvent {

    private final boolean enabled;
    private final boolean sideFolderEnabled;

    /**
     * Both false means neither is shown. The two flags are not checked against each other here.
     */
    public DockEnableEvent(boolean enabled, boolean sideFolderEnabled) {
        this.enabled = enabled;
        this.sideFolderEnabled = sideFolderEnabled;
    }

    /**
     * @return whether the dock is on
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSideFolderEnabled() {
        return sideFolderEnabled;
    }
}
