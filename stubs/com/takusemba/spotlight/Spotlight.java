/*
 * Stand-in for the Spotlight tutorial library (com.takusemba:spotlight 1.x, not served): lays a
 * dimming overlay over the activity's window with a round hole at each target in turn, shows the
 * target's title and description beside the hole, moves on (and at the last target closes) on a
 * touch when setClosedOnTouchedOutside(true), and tells the listener when it starts and ends.
 */
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.SimpleTarget;

import java.util.Arrays;
import java.util.List;

public class Spotlight {

    private final Activity activity;
    private int overlayColor = 0x99000000;
    private long duration = 1000L;
    private TimeInterpolator animation = new DecelerateInterpolator(2f);
    private List<SimpleTarget> targets = Arrays.asList();
    private OnSpotlightStateChangedListener listener;
    private boolean closedOnTouchedOutside;

    private SpotlightView view;
    private int current;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** The colour resource of the overlay. */
    public Spotlight setOverlayColor(int colorRes) {
        this.overlayColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** How long the overlay takes to fade in and out, in milliseconds. */
    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = Arrays.asList(targets);
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    /** Lays the overlay over the window and fades it in on the first target. */
    public void start() {
        if (targets.isEmpty() || view != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        view = new SpotlightView(activity);
        current = 0;
        view.show(targets.get(current));
        view.setAlpha(0f);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.animate().alpha(1f).setDuration(duration).setInterpolator(animation).start();
        if (listener != null) {
            listener.onStarted();
        }
    }

    /** Moves on to the next target, or fades the overlay out after the last one. */
    private void next() {
        current++;
        if (current < targets.size()) {
            view.show(targets.get(current));
            return;
        }
        final SpotlightView ending = view;
        view = null;
        ending.animate().alpha(0f).setDuration(duration).setInterpolator(animation).withEndAction(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) ending.getParent();
                if (parent != null) {
                    parent.removeView(ending);
                }
                if (listener != null) {
                    listener.onEnded();
                }
            }
        }).start();
    }

    /** The overlay: the dimming colour with a clear circle at the target, and the target's texts. */
    private class SpotlightView extends FrameLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final LinearLayout texts;
        private final TextView title;
        private final TextView description;
        private SimpleTarget target;

        SpotlightView(Context context) {
            super(context);
            setWillNotDraw(false);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            int pad = dp(24);
            texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            description = new TextView(context);
            description.setTextColor(Color.WHITE);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            texts.addView(title);
            texts.addView(description);
            addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void show(SimpleTarget target) {
            this.target = target;
            title.setText(target.getTitle());
            description.setText(target.getDescription());
            requestLayout();
            invalidate();
        }

        private int dp(int value) {
            return Math.round(value * getResources().getDisplayMetrics().density);
        }

        /** The texts go below the hole when it is in the upper half, above it otherwise. */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            float y = target.getPoint().y;
            float radius = target.getShape().getRadius();
            float textTop = y < getHeight() / 2f
                    ? y + radius + dp(16)
                    : y - radius - dp(16) - texts.getHeight();
            texts.setTranslationY(Math.max(0f, textTop));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(overlayColor);
            canvas.drawCircle(target.getPoint().x, target.getPoint().y, target.getShape().getRadius(), clear);
            canvas.restoreToCount(saved);
        }

        /** The overlay keeps every touch from the screen below; with closedOnTouchedOutside a touch moves on. */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && closedOnTouchedOutside && view == this) {
                next();
            }
            return true;
        }
    }
}
