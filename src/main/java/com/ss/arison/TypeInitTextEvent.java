package com.ss.arison;

/**
 * Asks the console to clear itself and type the init text again.
 */
public class TypeInitTextEvent {

    /**
     * Final, so every subscriber types the same text.
     */
    private final String initText;

    public TypeInitTextEvent(String initText) {
        this.initText = initText;
    }

    public String getInitText() {
        return initText;
    }
}
