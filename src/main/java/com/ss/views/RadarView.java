package com.ss.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.graphics.ColorUtils;

/**
 * Radar screen: three rings and a cross round the centre, and a line from the centre that sweeps
 * round once every 3 s while scanning, all in the set colour.
 */
public class RadarView extends View {

    private static final long TURN_DURATION = 3000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int color = Color.WHITE;

    // Direction of the sweeping line in degrees, clockwise from the top.
    private float angle = 0f;

    private ValueAnimator scan;

    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Starts the sweep from where the line stands.
     */
    public void startScan() {
        // Stopped first so only one animator turns the line.
        stopScan();
        // Starts at the current angle, so a restart resumes the sweep without a jump.
        scan = ValueAnimator.ofFloat(angle, angle + 360f);
        scan.setDuration(TURN_DURATION);
        scan.setInterpolator(new LinearInterpolator());
        scan.setRepeatCount(ValueAnimator.INFINITE);
        scan.addUpdateListener(animation -> {
            // The modulo keeps the angle within 0 to 360 across restarts.
            angle = ((Float) animation.getAnimatedValue()) % 360f;
            invalidate();
        });
        scan.start();
    }

    /**
     * Stops the sweep; the line stays where it is.
     */
    public void stopScan() {
        if (scan != null) {
            // After cancel the angle keeps its last value, so the line is redrawn where it
            // stopped.
            scan.cancel();
            scan = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The inset keeps the outer ring's stroke inside the view.
        float radius = Math.min(w, h) / 2f - density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(ColorUtils.setAlphaComponent(color, 0x80));
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, paint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, paint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, paint);

        double rad = Math.toRadians(angle);
        paint.setColor(color);
        paint.setStrokeWidth(2 * density);
        // With sin for x and minus cos for y, 0° points up and angles run clockwise: 90° points
        // right.
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.sin(rad)), cy - (float) (radius * Math.cos(rad)), paint);
    }
}
