package com.talsavia.piping.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * Base view of the built-in keyboard, in the manner of android.inputmethodservice.KeyboardView:
 * it takes the size of its Keyboard's keys, marks the key under the finger as pressed, and
 * reports a key when the finger is lifted on it, or after a long press. Subclasses paint the keys
 * in onDraw.
 */
public class KeyboardView extends View {

    public interface OnKeyPressListener {
        /**
         * @param longPress true when the key was held for the long-press timeout
         */
        void onKeyPressed(Keyboard.Key key, boolean longPress);
    }

    private Keyboard keyboard;
    private Keyboard.Key pressedKey;
    private boolean longPressed;
    private OnKeyPressListener onKeyPressListener;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (pressedKey != null) {
                longPressed = true;
                Keyboard.Key key = pressedKey;
                release();
                if (onKeyPressListener != null) {
                    onKeyPressListener.onKeyPressed(key, true);
                }
            }
        }
    };

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The keyboard whose keys are measured and touched. Drawing is left to the subclass.
     */
    public void setKeyboard(Keyboard keyboard) {
        removeCallbacks(longPress);
        this.keyboard = keyboard;
        this.pressedKey = null;
        refreshView();
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setOnKeyPressListener(OnKeyPressListener listener) {
        this.onKeyPressListener = listener;
    }

    /**
     * Measures and paints the view again, after the keys or the look have changed.
     */
    public void refreshView() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (keyboard != null) {
            for (Keyboard.Key key : keyboard.getKeys()) {
                height = Math.max(height, key.y + key.height);
            }
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyboard == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                press(findKey(x, y));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!longPressed && pressedKey != null && !pressedKey.isInside(x, y)) {
                    // Sliding off a key cancels it.
                    release();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!longPressed && pressedKey != null) {
                    Keyboard.Key key = pressedKey;
                    release();
                    if (onKeyPressListener != null) {
                        onKeyPressListener.onKeyPressed(key, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private Keyboard.Key findKey(int x, int y) {
        List<Keyboard.Key> list = keyboard.getKeys();
        for (Keyboard.Key key : list) {
            if (x >= key.x && x < key.x + key.width && y >= key.y && y < key.y + key.height) {
                return key;
            }
        }
        return null;
    }

    private void press(Keyboard.Key key) {
        release();
        if (key == null) {
            return;
        }
        pressedKey = key;
        key.onPressed();
        postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        invalidate();
    }

    private void release() {
        removeCallbacks(longPress);
        if (pressedKey != null) {
            pressedKey.onReleased(true);
            pressedKey = null;
            invalidate();
        }
    }
}
