package com.ss.aris.open.console.impl;

/**
 * The input line as the user sees it: the typed text after the prompt, with a blinking cursor.
 */
public interface IInputView {

    /**
     * Shows the typed text.
     */
    void setText(String text);

    /**
     * The typed text, without the prompt.
     */
    String getText();

    /**
     * The colour of the typed text.
     */
    void setTextColor(int color);

    /**
     * The colour of the prompt.
     */
    void setIndicatorColor(int color);

    /**
     * The size of the typed text.
     */
    void setTextSize(int size);

    /**
     * Starts the blinking cursor.
     */
    void startTicking();

    /**
     * Stops the blinking cursor.
     */
    void stopTicking();
}
