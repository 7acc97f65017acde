package com.ss.aris.open.console;

/**
 * The console the pipes write to; the launcher implements it. Only the member the pipes call
 * is declared here.
 */
public interface Console {

    /** Types the text into the console display. */
    void input(String text);
}
