package com.ss.arison.views;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.graphics.ColorUtils;

/**
 * Loading animation shown on a view until hidden: a thin bar across the middle of the view on
 * which a block a third as wide slides from left to right, over and over, in the given colour.
 */
public class LoadingAnimator {

    /**
     * The time for one pass of the block across the view.
     */
    private static final long PASS_DURATION = 1000L;

    private final View view;

    private final LoadingDrawable drawable;

    private ValueAnimator animator;

    public LoadingAnimator(View view, int color) {
        this.view = view;
        // The bar is 3dp thick; at a density of 2 that is 6 px.
        this.drawable = new LoadingDrawable(color, 3 * view.getResources().getDisplayMetrics().density);
    }

    public void start() {
        view.setBackground(drawable);
        view.setVisibility(View.VISIBLE);
        // It repeats forever, so only hide stops it.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PASS_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> drawable.setPhase((Float) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Stops the animation and hides the view.
     */
    public void hide() {
        // Cancelling stops the endless updates, which would otherwise keep invalidating the
        // drawable after the view is gone.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        view.setVisibility(View.GONE);
    }

    private static final class LoadingDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int color;
        private final float thickness;
        // How far the block has slid, from 0 (just coming in at the left) to 1 (gone at the right).
        private float phase = 0f;

        LoadingDrawable(int color, float thickness) {
            this.color = color;
            this.thickness = thickness;
        }

        void setPhase(float phase) {
            this.phase = phase;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float top = bounds.exactCenterY() - thickness / 2f;
            float bottom = top + thickness;
            float block = bounds.width() / 3f;

            // The track is the same colour at alpha 0x40 (64 of 255), under the full-colour block.
            paint.setColor(ColorUtils.setAlphaComponent(color, 0x40));
            canvas.drawRect(bounds.left, top, bounds.right, bottom, paint);

            // Take a width of 300, so the block is 100 wide. Phase 0 puts blockLeft at -100, out
            // of view on the left; 0.5 puts it at 100; 1 puts it at 300, out of view on the right.
            float blockLeft = bounds.left - block + (bounds.width() + block) * phase;
            paint.setColor(color);
            // Clamped to the bounds so a block that is partly in view draws only inside them.
            canvas.drawRect(Math.max(bounds.left, blockLeft), top, Math.min(bounds.right, blockLeft + block), bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the thin bar is painted and the rest stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
