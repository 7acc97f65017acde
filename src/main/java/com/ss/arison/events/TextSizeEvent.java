package com.ss.arison.events;

/**
 * The text size of the terminal was set.
 */
public class TextSizeEvent {

    private final int value;

    public TextSizeEvent(int value) {
        // The range is not checked here.
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
