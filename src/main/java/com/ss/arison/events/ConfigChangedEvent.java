package com.ss.arison.events;

/**
 * The keyboard settings were changed (by a theme or a keyboard style); the host applies them.
 */
public class ConfigChangedEvent {

    private final int inputMethod;

    /**
     * @param inputMethod 0 for the built-in keyboard, 1 for the system input method
     */
    public ConfigChangedEvent(int inputMethod) {
        // Other values are passed on unchecked.
        this.inputMethod = inputMethod;
    }

    public int getInputMethod() {
        return inputMethod;
    }
}
