package com.ss.arison.events;

/**
 * A typeface was picked for preview; as a TerminalFontEvent it reaches the terminal's font
 * subscriber.
 */
public class TypefaceChangeEvent extends TerminalFontEvent {

    /**
     * @param fontFile the font file in the assets, e.g. "ubuntu.ttf"
     */
    public TypefaceChangeEvent(String fontFile) {
        // Holds only the parent's path and adds no state.
        super(fontFile);
    }
}
