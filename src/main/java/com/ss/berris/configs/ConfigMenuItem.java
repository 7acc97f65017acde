package com.ss.berris.configs;

/**
 * One row of the quick config menu (HomeConfigActivity): an icon and a label.
 */
public final class ConfigMenuItem {
    /**
     * Drawable resource id of the icon.
     */
    private final int iconRes;
    /**
     * String resource id of the label.
     */
    private final int labelRes;

    public ConfigMenuItem(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getLabelRes() {
        return labelRes;
    }
}
