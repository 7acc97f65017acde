package com.ss.berris;

/**
 * Lets callers apply a text color given as an int.
 */
public interface TextColorable {
    void setTextColor(int color);
}
