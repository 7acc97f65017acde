package com.ss.aris.open.console.impl;

/**
 * A floating window.
 */
public interface Overlay {

    /**
     * Closes the window.
     */
    void dismiss();
}
