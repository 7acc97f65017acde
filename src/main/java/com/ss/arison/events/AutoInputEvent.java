package com.ss.arison.events;

/**
 * New lines for auto input, one per line of the text.
 */
public class AutoInputEvent {

    private final String text;

    public AutoInputEvent(String text) {
        // Kept whole. Nothing here splits it into lines.
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
