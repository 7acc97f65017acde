package com.ss.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * Vertical line: a faint track over the whole height and a part filled from the bottom up, in the
 * set colour. The line animation fills it from empty to full.
 */
public class ProgressVerticalLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int lineColor = Color.WHITE;

    // Part of the height filled.
    private float shownFraction = 1f;

    private ValueAnimator animator;

    public ProgressVerticalLineView(Context context) {
        super(context);
    }

    public ProgressVerticalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        lineColor = color;
        invalidate();
    }

    /**
     * Empties the line, then after delay ms fills it up over 1 s; with repeat it keeps emptying
     * and filling again until the view is animated anew.
     */
    public void startLineAnimation(int delay, boolean repeat) {
        if (animator != null) {
            // Cancelled first so only one animator writes shownFraction.
            animator.cancel();
        }
        // Emptied now rather than when the delay ends, so the line stays empty during the delay.
        shownFraction = 0f;
        invalidate();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000L);
        animator.setStartDelay(delay);
        if (repeat) {
            // REVERSE runs each repeat back and forth, emptying and then filling, 1 s each way.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.addUpdateListener(animation -> {
            shownFraction = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        paint.setColor(ColorUtils.setAlphaComponent(lineColor, 0x40));
        canvas.drawRect(left, top, right, bottom, paint);

        paint.setColor(lineColor);
        // The top edge rises with the fraction: 0.25 of a 200 px height fills the bottom 50 px.
        canvas.drawRect(left, bottom - (bottom - top) * shownFraction, right, bottom, paint);
    }
}
