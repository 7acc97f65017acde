/*
 * Adds keyboard mode access and a reset to the extended keyboard settings.
 */
package com.ss.berris;

public interface KeyboardController extends ExtendedKeyboardSettings {
    void setKeyboardMode(int mode);

    int getKeyboardMode();

    void resetKeyboard();

}
