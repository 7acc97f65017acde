package com.ss.arison;

/**
 * Asks the console to restart its display in the given mode and type the init text again.
 */
public class RestartDisplayEvent {

    /**
     * Both fields are final, so each subscriber gets the same mode and text the event was posted
     * with.
     */
    private final int displayMode;
    private final String initText;

    /**
     * @param displayMode one of IDisplayView.MODE_TYPING, IDisplayView.MODE_INSTANT
     */
    public RestartDisplayEvent(int displayMode, String initText) {
        this.displayMode = displayMode;
        this.initText = initText;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public String getInitText() {
        return initText;
    }
}
