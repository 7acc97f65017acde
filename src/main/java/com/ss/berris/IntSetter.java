package com.ss.berris;

// Interface for setting an int value
public interface IntSetter {
    /**
     * Receives a single int value.
     */
    void setValue(int value);
}
