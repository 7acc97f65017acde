package com.ss.berris;

/**
 * A launcher that shows ads of its own: the host has them taken away (when the user went
 * premium).
 */
public interface IAds {
    /**
     * The host calls this once the user is premium.
     */
    void dismiss();
}
