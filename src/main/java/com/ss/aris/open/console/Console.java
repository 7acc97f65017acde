package com.ss.aris.open.console;

import com.ss.aris.open.console.text.OnMessageDisplayedCallback;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * What a pipe, a plugin or a widget can ask of the console it runs in: print text into the
 * display, clear it, and reach the pipe manager.
 */
public interface Console {

    /**
     * Types the text into the display.
     */
    void input(String text);

    /**
     * Types the text into the display; the callback (may be null) runs once it is all shown.
     */
    void input(String text, OnMessageDisplayedCallback callback);

    /**
     * Clears the display, the results and the input line.
     */
    void clear();

    AbsPipeManager getPipeManager();
}
