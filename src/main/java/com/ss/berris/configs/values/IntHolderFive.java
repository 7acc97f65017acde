package com.ss.berris.configs.values;

// 存储int的类
public final class IntHolderFive {
    /**
     * Immutable int; set once in the constructor.
     */
    private final int value;
    public IntHolderFive(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
