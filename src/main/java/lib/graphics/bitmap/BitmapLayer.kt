package lib.graphics.bitmap

import android.graphics.Bitmap

/**
 * A bitmap laid over another: its left and top as fractions of the base, its width as a fraction
 * of the base width (the height keeps the layer's aspect).
 */
class BitmapLayer(val bitmap: Bitmap, val left: Float, val top: Float, val width: Float)
