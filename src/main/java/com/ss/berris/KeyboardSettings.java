/*
 * Declares setters for keyboard size, sound, style, vibration, opacity, layout and symbol display,
 * with getters only for style, vibration and layout.
 */
package com.ss.berris;

// Interface for keyboard settings
public interface KeyboardSettings {
    void setKeyboardSize(int size);
    void setKeyboardSoundEffectEnabled(boolean enabled);
    void setKeyboardStyle(int style);
    int getKeyboardStyle();
    void setKeyboardVibrate(int duration);
    int getKeyboardVibrate();
    void setKeyboardOpacity(int opacity);
    void setKeyboardLayout(int layout);
    int getKeyboardLayout();
    void displaySymbols(boolean display);
}
