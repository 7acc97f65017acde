package com.ss.aris.open.console.impl;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;

/**
 * A console on the device: a display, and an input line with the prompt, the input method and the
 * cursor.
 */
public interface DeviceConsole extends Console {

    /**
     * The kind of text the input line takes; the input helper sets up the keyboard for it.
     */
    enum InputType {
        /**
         * The input helper sets the keyboard up for the kind chosen with setInputType.
         */
        TEXT, NUMBER, PHONE, PASSWORD
    }

    /**
     * Types the text into the display; the callback (may be null) runs once it is all shown.
     */
    void input(String text, OnMessageDisplayedCallback callback);

    /**
     * Clears the display, the results and the input line.
     */
    void clear();

    /**
     * Empties the input line.
     */
    void clearInput();

    /**
     * Sets the prompt after the user name; null gives the default prompt.
     */
    void setIndicator(String indicator);

    /**
     * Changes the kind of text the input line takes; the keyboard follows it.
     */
    void setInputType(InputType type);

    /**
     * Whether the input method is on screen now.
     */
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
