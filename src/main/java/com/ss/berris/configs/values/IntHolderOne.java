package com.ss.berris.configs.values;

// 存储int的类
public final class IntHolderOne {
    /**
     * Immutable int; set once in the constructor.
     */
    private final int value;
    public IntHolderOne(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
