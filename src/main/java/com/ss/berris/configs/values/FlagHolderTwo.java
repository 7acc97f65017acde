package com.ss.berris.configs.values;

// 存储boolean的类
public final class FlagHolderTwo {
    /**
     * Immutable boolean; set once in the constructor.
     */
    private final boolean value;
    public FlagHolderTwo(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return value;
    }
}
