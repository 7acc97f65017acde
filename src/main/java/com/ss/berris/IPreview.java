package com.ss.berris;

/**
 * A launcher that previews what the host applies (AdHomeActivity hands it each applied theme).
 */
public interface IPreview {
    /**
     * Receives one string value.
     */
    void accept(String value);
}
