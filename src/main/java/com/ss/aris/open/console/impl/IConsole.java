package com.ss.aris.open.console.impl;

/**
 * The console side of the input line: the input helper hands it what the user types, the enter
 * key and the history arrows.
 */
public interface IConsole {

    /**
     * The text of the input line changed.
     */
    void onInputChanged(String input);

    /**
     * Enter was pressed with this text in the input line.
     */
    void onEnter(String input);

    /**
     * Shows the previous line of the history.
     */
    void onUpArrow();

    /**
     * Shows the next line of the history.
     */
    void onDownArrow();
}
