package com.ss.arison.events;

/**
 * The input method to use: the value is the keyboard layout/input method index (0: the built-in
 * keyboard's default).
 */
public class InputMethodChangeEvent {

    private final int value;

    public InputMethodChangeEvent(int value) {
        // Any value is passed on as given.
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
