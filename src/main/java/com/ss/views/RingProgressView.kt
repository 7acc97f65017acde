package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * Ring gauge: a faint full circle and, from the top clockwise, an arc of percent * 3.6 degrees in
 * the theme colour.
 */
class RingProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.BUTT
    }
    private val oval = RectF()
    private var themeColor = Color.WHITE
    private var percent = 0

    // Part of the arc drawn: 1 shows the whole percent, the start animation runs it from 0 to 1.
    private var shownFraction = 1f
    private var animator: ValueAnimator? = null

    fun setThemeColor(color: Int) {
        themeColor = color
        invalidate()
    }

    fun setPercent(percent: Int) {
        // During startAnimation the arc grows towards this new value, since the sweep is taken
        // from percent on each frame.
        this.percent = percent
        invalidate()
    }

    /**
     * Hides the arc, then after delay ms sweeps it out to the current percent over 1 s.
     */
    fun startAnimation(delay: Int) {
        animator?.cancel()
        // The arc is hidden at once, so it does not show during the delay.
        shownFraction = 0f
        invalidate()
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000).apply {
            startDelay = delay.toLong()
            addUpdateListener {
                shownFraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val size = minOf(w, h).toFloat()
        // The ring is a twelfth of the short side thick, at least 1 px: 120 px gives 10 px.
        val stroke = maxOf(size / 12f, 1f)
        paint.strokeWidth = stroke

        val cx = paddingLeft + w / 2f
        val cy = paddingTop + h / 2f
        // Inset by half a stroke, since the stroke is centred on the oval, so the ring fits inside
        // the view.
        val radius = (size - stroke) / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)

        paint.color = ColorUtils.setAlphaComponent(themeColor, 0x40)
        canvas.drawOval(oval, paint)

        paint.color = themeColor
        // Example: 25 percent at full fraction sweeps 90°, from the top round to the right.
        val sweep = percent.coerceIn(0, 100) * 3.6f * shownFraction
        // -90 puts the start at the top; useCenter false draws an arc rather than a pie slice.
        canvas.drawArc(oval, -90f, sweep, false, paint)
    }
}
