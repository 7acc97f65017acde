package com.ss.aris.open.console;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * What a pipe, a plugin or a widget can ask of the console it runs in: print text into the
 * display, and reach the pipe manager.
 */
public interface Console {

    /**
     * Types the text into the display.
     */
    void input(String text);

    /**
     * Gives the code running in this console the pipe manager it works with.
     */
    AbsPipeManager getPipeManager();
}
