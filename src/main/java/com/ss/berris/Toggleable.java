package com.ss.berris;

/**
 * Exposes an enabled state and a toggle that flips it.
 */
public interface Toggleable {
    boolean isEnabled();
    void toggle();
}
