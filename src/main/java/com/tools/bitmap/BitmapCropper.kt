package com.tools.bitmap

import android.graphics.Bitmap

/**
 * Cuts a bitmap to the aspect ratio width:height. The cut is placed by the fractions xFraction and
 * yFraction of the spare room; bottomMargin pixels at the bottom are left out first.
 */
object BitmapCropper {

    fun crop(bitmap: Bitmap, width: Int, height: Int, xFraction: Float, yFraction: Float, bottomMargin: Int): Bitmap {
        val srcW = bitmap.width
        val srcH = bitmap.height - bottomMargin
        val ratio = width.toFloat() / height
        var w = srcW
        var h = (srcW / ratio).toInt()
        if (h > srcH) {
            h = srcH
            w = (srcH * ratio).toInt()
        }
        val x = ((srcW - w) * xFraction).toInt()
        val y = ((srcH - h) * yFraction).toInt()
        return Bitmap.createBitmap(bitmap, x, y, maxOf(w, 1), maxOf(h, 1))
    }
}
