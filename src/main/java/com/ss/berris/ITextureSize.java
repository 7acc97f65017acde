package com.ss.berris;

/**
 * A launcher whose text size can be set.
 */
public interface ITextureSize {
    /**
     * Receives sizes like the default 11 that is put under TEXT_SIZE_KEY.
     */
    void setTextSize(int size);
}
