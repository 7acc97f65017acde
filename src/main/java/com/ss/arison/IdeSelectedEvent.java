package com.ss.arison;

/**
 * An IDE style was picked in the tutorial, with the intro text it types.
 */
public class IdeSelectedEvent {

    /**
     * The fields are final, so every subscriber sees the values the event was posted with.
     */
    private final int index;
    private final String introText;

    public IdeSelectedEvent(int index, String introText) {
        this.index = index;
        this.introText = introText;
    }

    public int getIndex() {
        return index;
    }

    public String getIntroText() {
        return introText;
    }
}
