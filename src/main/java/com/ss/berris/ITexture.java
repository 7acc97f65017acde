package com.ss.berris;

/**
 * A launcher whose plain text colour can be set.
 */
public interface ITexture {
    /**
     * Sets only the plain text colour, the value stored under TEXT_COLOR_KEY alone.
     */
    void setTextColor(int color);
}
