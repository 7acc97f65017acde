/*
 * Adds a keyboard padding getter and setter to the keyboard settings contract.
 */
package com.ss.berris;

public interface ExtendedKeyboardSettings extends KeyboardSettings {
    void setKeyboardPadding(int padding);

    int getKeyboardPadding();

}
