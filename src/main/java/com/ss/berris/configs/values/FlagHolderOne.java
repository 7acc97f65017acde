package com.ss.berris.configs.values;

// 存储boolean的类
public final class FlagHolderOne {
    /**
     * Immutable boolean; set once in the constructor.
     */
    private final boolean value;
    public FlagHolderOne(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return value;
    }
}
