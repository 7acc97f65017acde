/*
 * Builds the card bitmap on the calling thread and hands it straight to the callback. The display
 * density times scale sets the pixels per unit for a 320 by 180 unit black canvas. The name is
 * drawn in white monospace, and a non-empty invitation code goes below it in smaller green text.
 */
package lib.profile.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

/**
 * Draws a name card: the user's name and invitation code on a dark card, scaled by [scale].
 */
object NameCardGenerator {

    @JvmStatic
    fun generate(context: Context, name: String, profilePic: String, scale: Int, invitationCode: String,
                 callback: (Bitmap?) -> Unit) {
        // With a screen density of 2 and a scale of 3, every unit becomes 6 pixels, so the card is
        // 1920 by 1080.
        val density = context.resources.displayMetrics.density * scale
        val width = (320 * density).toInt()
        val height = (180 * density).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.typeface = Typeface.MONOSPACE
        paint.textSize = 24 * density
        canvas.drawText(name, 24 * density, 72 * density, paint)

        if (invitationCode.isNotEmpty()) {
            paint.textSize = 14 * density
            paint.color = Color.GREEN
            canvas.drawText(invitationCode, 24 * density, 140 * density, paint)
        }
        callback(bitmap)
    }
}
