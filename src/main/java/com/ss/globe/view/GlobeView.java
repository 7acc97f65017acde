package com.ss.globe.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.graphics.ColorUtils;

/**
 * Wire globe seen from the side: its outline, parallels every 30 degrees and meridians every 30
 * degrees, in the theme colour. Once started it turns round its axis, one turn every 12 s.
 */
public class GlobeView extends View {

    /**
     * Milliseconds per full turn; a larger value turns the globe more slowly.
     */
    private static final long TURN_DURATION = 12000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    private int themeColor = Color.WHITE;

    // How far the globe has turned, in degrees.
    private float rotation = 0f;

    private ValueAnimator turning;

    public GlobeView(Context context) {
        super(context);
    }

    public GlobeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeColor(int color) {
        themeColor = color;
        invalidate();
    }

    /**
     * Sets the globe turning, on and on, from where it stands.
     */
    public void start() {
        // Cancelled first so a single animator writes rotation; two would overwrite each other
        // every frame.
        if (turning != null) {
            turning.cancel();
        }
        // Starts from the current rotation, so a restart carries on without jumping back to 0.
        turning = ValueAnimator.ofFloat(rotation, rotation + 360f);
        turning.setDuration(TURN_DURATION);
        turning.setInterpolator(new LinearInterpolator());
        turning.setRepeatCount(ValueAnimator.INFINITE);
        turning.addUpdateListener(animation -> {
            // The animated value runs up to nearly 720; the modulo keeps rotation within 0 to 360
            // across restarts.
            rotation = ((Float) animation.getAnimatedValue()) % 360f;
            invalidate();
        });
        turning.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The 1dp inset keeps the outline's stroke inside the view rather than clipped at the
        // edge.
        float r = Math.min(w, h) / 2f - density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);

        // Parallels: a line across the globe at each latitude.
        paint.setColor(ColorUtils.setAlphaComponent(themeColor, 0x80));
        // Stops short of ±90, where a parallel shrinks to a point. At 30° the line sits r/2 above
        // the centre and reaches about 0.87r each side.
        for (int lat = -60; lat <= 60; lat += 30) {
            double rad = Math.toRadians(lat);
            float y = cy - (float) (r * Math.sin(rad));
            float half = (float) (r * Math.cos(rad));
            canvas.drawLine(cx - half, y, cx + half, y, paint);
        }

        // Meridians: a meridian at longitude L, turned by the rotation, shows as an ellipse as
        // high as the globe and r * |sin(L + rotation)| wide on each side.
        for (int lon = 0; lon < 180; lon += 30) {
            // Longitudes 0 to 150 are enough, because L and L + 180 give the same ellipse.
            double rad = Math.toRadians(lon + rotation);
            // abs keeps the oval's left edge before its right; at 0° and 180° the ellipse flattens
            // to the vertical axis.
            float half = (float) Math.abs(r * Math.sin(rad));
            oval.set(cx - half, cy - r, cx + half, cy + r);
            canvas.drawOval(oval, paint);
        }

        paint.setColor(themeColor);
        canvas.drawCircle(cx, cy, r, paint);
    }
}
