package com.ss.berris.impl;

/**
 * An icon that stands for a pipe: a drawable resource, and whether it takes the text colour.
 */
public class IconOverride {

    public final int drawableRes;
    public final boolean applyColor;

    /**
     * drawableRes is looked up in this app's resources, not in the icon pack's.
     */
    public IconOverride(int drawableRes, boolean applyColor) {
        this.drawableRes = drawableRes;
        this.applyColor = applyColor;
    }
}
