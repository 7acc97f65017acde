/*
 * Draws a battery glyph in three passes with one reused Paint and RectF: a filled cap, a stroked
 * body, and a fill for the charge. Every size derives from the padded height, so the glyph scales
 * with the view. setPercent and setColor only store their value and invalidate, and onDraw reads
 * them.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon: an outlined body with a cap on the right, filled from the left in proportion to
 * the percent (0 to 100).
 */
public class BatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private int color = Color.WHITE;

    /**
     * Any int is accepted here; onDraw clamps the value to 0..100 when it draws.
     */
    private int percent = 0;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float capWidth = height / 6f;
        // The stroke is at least 1 px so the outline stays visible on a very short view.
        float stroke = Math.max(1f, height / 12f);
        float bodyRight = right - capWidth;

        paint.setColor(color);

        // the cap
        paint.setStyle(Paint.Style.FILL);
        rect.set(bodyRight, top + height / 3f, right, bottom - height / 3f);
        canvas.drawRect(rect, paint);

        // the body outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The rectangle is inset by half the stroke because a stroke is centred on its edge; the
        // outline then stays within the padding.
        rect.set(left + stroke / 2, top + stroke / 2, bodyRight - stroke / 2, bottom - stroke / 2);
        canvas.drawRect(rect, paint);

        // the charge
        float fraction = Math.max(0, Math.min(100, percent)) / 100f;
        float inset = stroke * 2;
        paint.setStyle(Paint.Style.FILL);
        // For a 200 by 60 view with no padding, the cap is 10 and the stroke 5, so the inset is 10
        // and bodyRight is 190. At 50 percent the fill runs from x 10 to 10 + 170 × 0.5 = 95.
        rect.set(left + inset, top + inset, left + inset + (bodyRight - left - inset * 2) * fraction, bottom - inset);
        canvas.drawRect(rect, paint);
    }
}
