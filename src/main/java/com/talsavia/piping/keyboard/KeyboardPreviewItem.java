package com.talsavia.piping.keyboard;

/**
 * One keyboard preview in a list of keyboard styles: the image that shows it.
 */
public class KeyboardPreviewItem {

    private final int imageRes;

    public KeyboardPreviewItem(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }
}
