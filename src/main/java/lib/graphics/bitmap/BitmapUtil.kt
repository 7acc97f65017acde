/*
 * Crops bitmaps through BitmapCropper, and draws a BitmapLayer onto a new mutable ARGB_8888 copy
 * of a base bitmap, so the base itself is not drawn on.
 */
package lib.graphics.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.tools.bitmap.BitmapCropper

/**
 * Cropping to an aspect ratio, and laying one bitmap over another.
 */
object BitmapUtil {

    fun crop(bitmap: Bitmap, width: Int, height: Int, xFraction: Float, yFraction: Float, bottomMargin: Int): Bitmap =
            BitmapCropper.crop(bitmap, width, height, xFraction, yFraction, bottomMargin)

    fun compose(base: Bitmap, layer: BitmapLayer): Bitmap {
        val result = base.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        // Positions are fractions of the base: a left of 0.25 on a 400-pixel-wide base gives 100.
        val left = (base.width * layer.left).toInt()
        val top = (base.height * layer.top).toInt()
        val w = (base.width * layer.width).toInt()
        // The height keeps the layer's aspect: a 100x50 layer drawn 300 wide gets a height of 150,
        // and coerceAtLeast prevents division by zero for a zero-width layer.
        val h = (w * layer.bitmap.height / layer.bitmap.width.coerceAtLeast(1))
        canvas.drawBitmap(layer.bitmap, null, Rect(left, top, left + w, top + h), null)
        return result
    }
}
