/*
 * Immutable event carrying one int, fixed at construction and read back through getValue.
 */
package com.ss.berris.configs.keyboard;

// 存储int的类
public final class KeyboardStyleEvent {
    private final int value;
    public KeyboardStyleEvent(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
