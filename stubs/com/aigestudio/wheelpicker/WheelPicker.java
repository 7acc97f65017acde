/*
 * Stand-in for AigeStudio WheelPicker (the library is not served): a vertical wheel of items
 * (their toString()), the selected one in the middle; dragging and flinging scroll it, it settles
 * on the nearest item and tells the listener the scroll offset, scroll state and selected item.
 */
package com.aigestudio.wheelpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    /**
     * This stub always shows five rows, while the library's wheel lets the number of visible items
     * be set.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int minimumVelocity;
    private final int maximumVelocity;

    private List data = new ArrayList();
    private OnWheelChangeListener listener;
    private VelocityTracker tracker;
    private ValueAnimator settling;

    /** Pixels scrolled down the list: item i is in the middle at offset i * itemHeight. */
    private int scrollOffset;
    private int selectedPosition;
    private int state = SCROLL_STATE_IDLE;
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's WheelPicker, which reads its wheel_ attributes from the layout, this
     * stub passes attrs only to View and ignores them, so the text size and colours set here are
     * fixed.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        setSelectedItemPosition(Math.min(selectedPosition, Math.max(0, this.data.size() - 1)));
    }

    public void setSelectedItemPosition(int position) {
        stopSettling();
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        scrollOffset = selectedPosition * itemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private int itemHeight() {
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        return Math.round((metrics.descent - metrics.ascent) * 1.8f);
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        int widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, Math.round(textPaint.measureText(String.valueOf(item))));
        }
        setMeasuredDimension(resolveSize(widest + itemHeight() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        int first = Math.max(0, (scrollOffset - getHeight() / 2) / itemHeight - 1);
        int last = Math.min(data.size() - 1, (scrollOffset + getHeight() / 2) / itemHeight + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - scrollOffset;
            // Items fade out towards the wheel's edges.
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            textPaint.setColor(i == nearestPosition() ? Color.BLACK : Color.DKGRAY);
            textPaint.setAlpha(Math.round(255 * (1f - distance * 0.7f)));
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + baseline, textPaint);
        }
        // This stub always draws both divider lines, while in the library the indicator lines are
        // an option set on the wheel.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    private int nearestPosition() {
        int itemHeight = itemHeight();
        return Math.max(0, Math.min(data.size() - 1, Math.round(scrollOffset / (float) itemHeight)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setState(SCROLL_STATE_DRAGGING);
                moveTo(scrollOffset + Math.round(lastY - event.getY()));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                tracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocity = Math.round(tracker.getYVelocity());
                releaseTracker();
                if (Math.abs(velocity) > minimumVelocity) {
                    // The scroller only works out where and how long the fling goes.
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    scroller.forceFinished(true);
                    settle(scroller.getFinalY(), Math.max(250, scroller.getDuration()));
                } else {
                    settle(scrollOffset, 250);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                settle(scrollOffset, 250);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the wheel to the item nearest `offset` (flings end on an item, not between two). */
    private void settle(int offset, int duration) {
        int itemHeight = itemHeight();
        int end = Math.max(0, Math.min(maxOffset(), Math.round(offset / (float) itemHeight) * itemHeight));
        setState(SCROLL_STATE_SCROLLING);
        settling = ValueAnimator.ofInt(scrollOffset, end);
        settling.setDuration(duration);
        settling.setInterpolator(new DecelerateInterpolator());
        settling.addUpdateListener(animation -> moveTo((int) animation.getAnimatedValue()));
        settling.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settling = null;
                if (cancelled) {
                    return;
                }
                setState(SCROLL_STATE_IDLE);
                int position = nearestPosition();
                if (position != selectedPosition) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onWheelSelected(position);
                    }
                }
            }
        });
        settling.start();
    }

    private void stopSettling() {
        if (settling != null) {
            settling.cancel();
        }
    }

    private void releaseTracker() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }

    private void moveTo(int offset) {
        // This stub always stops the wheel at the first and last items, while the library's wheel
        // can also be made cyclic.
        int clamped = Math.max(0, Math.min(maxOffset(), offset));
        if (clamped == scrollOffset) {
            return;
        }
        scrollOffset = clamped;
        if (listener != null) {
            listener.onWheelScrolled(scrollOffset);
        }
        invalidate();
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onWheelScrollStateChanged(newState);
            }
        }
    }
}
