package com.talsavia.piping.keyboard;

/**
 * Vertical offset, in pixels, that ArisKeyBoardView adds to a key label's baseline in mode 100,
 * where the baseline otherwise sits at the key's vertical centre.
 */
public class KeyLabelOffset {

    /**
     * A plain label is moved down by about half its height so that it sits in the middle of the
     * key. A key with a symbol hint (a second code) keeps its label above the centre, because the
     * hint is drawn below it.
     */
    private static final int PLAIN_LABEL = 12;

    public static int get(int[] codes) {
        if (codes.length == 2) {
            return 0;
        }
        return PLAIN_LABEL;
    }
}
