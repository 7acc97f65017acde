package com.ss.aris.open.console.text;

/**
 * How text is typed out: the pause in milliseconds between two characters.
 */
public class TypingOption {

    /**
     * Milliseconds between two typed characters; a larger value types more slowly.
     */
    public final int speed;

    public TypingOption(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }
}
