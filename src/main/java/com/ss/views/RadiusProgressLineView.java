package com.ss.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

/**
 * Bar with rounded ends: a faint track and a part filled in proportion to the progress (0 to
 * 100). A bar taller than wide fills from the bottom up, any other from the left.
 */
public class RadiusProgressLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private int barColor = Color.WHITE;

    private int progress = 0;

    public RadiusProgressLineView(Context context) {
        super(context);
    }

    public RadiusProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A square bar counts as horizontal and fills from the left.
        boolean vertical = bottom - top > right - left;
        // Half the short side, so each end is a full semicircle.
        float radius = Math.min(right - left, bottom - top) / 2f;

        paint.setColor(ColorUtils.setAlphaComponent(barColor, 0x40));
        // One rect is reused for the track and the fill; the fill then moves only one edge.
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Clamped to 0..100 so the fill never runs past the track or turns inside out. 50 on a 100
        // px tall bar fills the lower 50 px.
        float fraction = Math.max(0, Math.min(100, progress)) / 100f;
        if (vertical) {
            rect.top = bottom - (bottom - top) * fraction;
        } else {
            rect.right = left + (right - left) * fraction;
        }
        paint.setColor(barColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
