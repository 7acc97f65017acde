package com.ss.berris;

/**
 * Adds text size reading and writing to the ITextureSize contract.
 */
public interface TextSizeable extends ITextureSize {
    int getTextSize();
    void setTextSize(int size);
}
