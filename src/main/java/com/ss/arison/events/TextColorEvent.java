package com.ss.arison.events;

import com.ss.aris.open.console.functionality.ITextureAris;

/**
 * The colour of one kind of text (or of the console's bar or background) was set.
 */
public class TextColorEvent {

    private final ITextureAris.ColorType type;
    private final int color;

    public TextColorEvent(ITextureAris.ColorType type, int color) {
        // One event per colour type. The type also covers the bar and the background.
        this.type = type;
        this.color = color;
    }

    public ITextureAris.ColorType getType() {
        return type;
    }

    public int getColor() {
        return color;
    }
}
