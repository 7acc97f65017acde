package com.ss.berris;

/**
 * A launcher with the built-in keyboard, set by the host as the keyboard settings change.
 */
public interface IKeyboard {
    /**
     * Set again each time the keyboard colour setting changes.
     */
    void setKeyboardBackgroundColor(int color);

    void setKeyboardHeight(int height);

    /**
     * Turns the key sound on or off.
     */
    void setKeyboardSoundEffectEnabled(boolean enabled);

    void displaySymbols(boolean display);

    void setKeyboardStyle(int style);

    void setKeyboardVibrate(int duration);

    void setKeyboardTextColor(int color);
}
