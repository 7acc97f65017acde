/*
 * Stand-in for LuckyWheel (com.bluehomestudio.luckywheel; the library is not served): a wheel of
 * coloured sectors with their pictures and a pointer at the top; rotateWheelTo(index) spins it a
 * few turns and stops with sector `index` (0-based, in the order added) under the pointer, then
 * tells the listener.
 */
package com.bluehomestudio.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends View {

    private static final int FULL_TURNS = 4;
    private static final long SPIN_DURATION = 4000L;

    private final List<WheelItem> items = new ArrayList<>();
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF imageRect = new RectF();
    private final Path pointer = new Path();

    /** Clockwise turn of the wheel in degrees; sector 0 starts at the top when it is 0. */
    private float rotation;
    private ValueAnimator spin;
    private OnLuckyWheelReachTheTarget target;

    public LuckyWheel(Context context) {
        this(context, null);
    }

    /**
     * The library's LuckyWheel reads its own styling attributes from the layout, but this stub
     * hands attrs only to View and ignores them.
     */
    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointerPaint.setColor(Color.WHITE);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items.addAll(wheelItems);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget target) {
        this.target = target;
    }

    public void rotateWheelTo(int index) {
        if (items.isEmpty()) {
            return;
        }
        if (spin != null) {
            spin.cancel();
        }
        float sweep = 360f / items.size();
        // The middle of the sector has to come to the top (angle 0).
        float stop = ((360f - (index + 0.5f) * sweep) % 360f + 360f) % 360f;
        float start = rotation % 360f;
        float end = rotation - start + FULL_TURNS * 360f + stop;
        spin = ValueAnimator.ofFloat(rotation, end);
        spin.setDuration(SPIN_DURATION);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        spin.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rotation = rotation % 360f;
                spin = null;
                if (!cancelled && target != null) {
                    target.onReachTarget();
                }
            }
        });
        spin.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float pointerHeight = size / 14f;
        float radius = size / 2f - pointerHeight;
        if (radius <= 0 || items.isEmpty()) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            // Canvas angles start at 3 o'clock, so the top is -90 degrees.
            float startAngle = -90f + rotation + i * sweep;
            sectorPaint.setColor(item.color);
            canvas.drawArc(oval, startAngle, sweep, true, sectorPaint);
            if (item.bitmap != null) {
                double middle = Math.toRadians(startAngle + sweep / 2f);
                float ix = cx + (float) (Math.cos(middle) * radius * 0.65f);
                float iy = cy + (float) (Math.sin(middle) * radius * 0.65f);
                float half = radius / 6f;
                imageRect.set(ix - half, iy - half, ix + half, iy + half);
                canvas.save();
                canvas.rotate(startAngle + sweep / 2f + 90f, ix, iy);
                canvas.drawBitmap(item.bitmap, null, imageRect, null);
                canvas.restore();
            }
        }
        pointer.reset();
        pointer.moveTo(cx - pointerHeight / 2f, cy - radius - pointerHeight);
        pointer.lineTo(cx + pointerHeight / 2f, cy - radius - pointerHeight);
        pointer.lineTo(cx, cy - radius + pointerHeight / 2f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }
}
