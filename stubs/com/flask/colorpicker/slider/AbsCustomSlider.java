/*
 * Stand-in for QuadFlask colorpicker's slider base (the library is not served): a horizontal bar
 * with a handle; dragging sets a value from 0 to 1 and hands it to the subclass.
 */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class AbsCustomSlider extends View {

    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float value = 1f;

    public AbsCustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.WHITE);
    }

    /** The bar's shader for the current colour, from the left end to the right end. */
    protected abstract void updateBar(float left, float right);

    protected abstract void onValueChanged(float value);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getHeight() / 2f;
        float left = half;
        float right = getWidth() - half;
        if (right <= left) {
            return;
        }
        updateBar(left, right);
        canvas.drawRect(left, half / 2f, right, getHeight() - half / 2f, barPaint);
        float x = left + value * (right - left);
        canvas.drawCircle(x, half, half * 0.75f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float half = getHeight() / 2f;
                float width = getWidth() - 2 * half;
                if (width <= 0) {
                    return false;
                }
                value = Math.max(0f, Math.min(1f, (event.getX() - half) / width));
                invalidate();
                onValueChanged(value);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
