/*
 * Stand-in for LuckyWheel's WheelItem (the library is not served): one sector of the wheel, its
 * colour and the picture drawn on it.
 */
package com.bluehomestudio.luckywheel;

import android.graphics.Bitmap;

public class WheelItem {

    public final int color;
    public final Bitmap bitmap;

    public WheelItem(int color, Bitmap bitmap) {
        this.color = color;
        this.bitmap = bitmap;
    }
}
