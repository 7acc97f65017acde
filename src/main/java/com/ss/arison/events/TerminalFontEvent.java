package com.ss.arison.events;

/**
 * The terminal typeface was changed.
 */
public class TerminalFontEvent {

    private final String path;

    /**
     * @param path the font file in the assets, e.g. "ubuntu.ttf"
     */
    public TerminalFontEvent(String path) {
        // TypefaceChangeEvent extends this class, so subscribers to this type also receive
        // previews.
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
