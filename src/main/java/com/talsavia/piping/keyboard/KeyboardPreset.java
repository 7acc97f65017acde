package com.talsavia.piping.keyboard;

/**
 * A ready-made look of the built-in keyboard offered in the style picker: its preview image and
 * the settings applied when it is chosen (colours, key style 0-5, symbol hints, height layout).
 */
public class KeyboardPreset {

    private final int preview;
    private final int buttonColor;
    private final int background;
    private final int textColor;
    private final int style;
    private final boolean displaySymbols;
    private final int layout;

    public KeyboardPreset(int preview, int buttonColor, int background, int textColor, int style,
                          boolean displaySymbols, int layout) {
        this.preview = preview;
        this.buttonColor = buttonColor;
        this.background = background;
        this.textColor = textColor;
        this.style = style;
        this.displaySymbols = displaySymbols;
        this.layout = layout;
    }

    public int getPreview() {
        return preview;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getBackground() {
        return background;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getStyle() {
        return style;
    }

    public boolean getDisplaySymbols() {
        return displaySymbols;
    }

    public int getLayout() {
        return layout;
    }
}
