package com.ss.berris;

/**
 * A launcher that switches between its built-in keyboard and the system input method.
 */
public interface IKeyboardV26 {
    /**
     * The default value, from KeyboardTheme, goes under ConfigEventsFlags.INPUT_KEY.
     */
    void setInputMethod(int inputMethod);
}
