package com.ss.berris;

public interface StringConsumer {
    /**
     * Receives one string value.
     */
    void accept(String value);
}
