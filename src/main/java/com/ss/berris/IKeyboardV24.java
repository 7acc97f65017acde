package com.ss.berris;

/**
 * A keyboard launcher whose button colour can be set.
 */
public interface IKeyboardV24 {
    /**
     * ConfigBundleBuilder gives a plugin that has this the BUTTON section.
     */
    void setKeyboardButtonColor(int color);
}
