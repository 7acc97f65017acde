package com.ss.aris.open.console.impl;

import com.ss.aris.open.console.Console;

/**
 * A console with an input line on the device: the prompt, the input method and the cursor.
 */
public interface DeviceConsole extends Console {

    /**
     * The kind of text the input line takes; the input helper sets up the keyboard for it.
     */
    enum InputType {
        TEXT, NUMBER, PHONE, PASSWORD
    }

    /**
     * Empties the input line.
     */
    void clearInput();

    /**
     * Sets the prompt after the user name; null gives the default prompt.
     */
    void setIndicator(String indicator);

    void setInputType(InputType type);

    boolean isInputMethodShowing();

    /**
     * Detaches the input helper from the input line, so typing no longer reaches the console.
     */
    void disconnectIO();

    /**
     * Attaches the input helper to the input line again.
     */
    void reconnectIO();

    /**
     * Starts the blinking cursor.
     */
    void startTicking();

    /**
     * Stops the blinking cursor.
     */
    void stopTicking();
}
