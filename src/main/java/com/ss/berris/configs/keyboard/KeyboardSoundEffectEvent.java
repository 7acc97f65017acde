/*
 * Immutable event carrying one boolean, fixed at construction and read back through getValue.
 */
package com.ss.berris.configs.keyboard;

// 存储boolean的类
public final class KeyboardSoundEffectEvent {
    private final boolean value;
    public KeyboardSoundEffectEvent(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return value;
    }
}
