package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * Horizontal progress line: a faint track over the whole width and, from the left, a filled part
 * proportional to the progress (0 to 100), both in the set colour.
 */
class ProgressLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lineColor = Color.WHITE
    private var shownProgress = 0
    private var animator: ValueAnimator? = null

    fun setColor(color: Int) {
        lineColor = color
        invalidate()
    }

    fun setProgress(progress: Int) {
        // The running animation is stopped, or its next frame would overwrite this value.
        animator?.cancel()
        shownProgress = progress
        invalidate()
    }

    /**
     * Moves the filled part from the progress shown now to the given one over 800 ms.
     */
    fun animateProgress(progress: Int) {
        animator?.cancel()
        // Starts from shownProgress, so a call made mid-animation carries on without a jump.
        animator = ValueAnimator.ofInt(shownProgress, progress).setDuration(800).apply {
            addUpdateListener {
                shownProgress = it.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()

        // The track is drawn at alpha 0x40, about a quarter opaque, under the full-colour fill.
        paint.color = ColorUtils.setAlphaComponent(lineColor, 0x40)
        canvas.drawRect(left, top, right, bottom, paint)

        // Callers pass values such as memory after a clean that can go past 100; the fill stops
        // at the ends of the track.
        val fraction = shownProgress.coerceIn(0, 100) / 100f
        paint.color = lineColor
        // Example: at 30, a 200 px track fills its left 60 px.
        canvas.drawRect(left, top, left + (right - left) * fraction, bottom, paint)
    }
}
