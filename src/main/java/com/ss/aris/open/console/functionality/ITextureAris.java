package com.ss.aris.open.console.functionality;

import android.graphics.Typeface;

import com.ss.berris.ITexture;

/**
 * A console whose look can be changed: the text colour of each kind of item, and the typeface.
 */
public interface ITextureAris extends ITexture {

    /**
     * BASE to CONTACT are the five text colours of ThemeConfig; the two terminal colours are set
     * through setTextColor as well.
     */
    enum ColorType {
        BASE, THEME, PIPE, APP, CONTACT, TERMINAL_BACKGROUND, TERMINAL_BAR
    }

    /**
     * The colour of plain text when none is set.
     */
    int getDefaultTextColor();

    /**
     * The colour of that kind of item when none is set.
     */
    int getDefaultTextColor(ColorType type);

    /**
     * Sets and applies the colour of that kind of item.
     */
    void setTextColor(ColorType type, int color);

    /**
     * The theme colour in use.
     */
    int getThemeTextColor();

    Typeface getTypeface();
}
