package com.ss.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view showing a whole number that counts from the number shown before to the new one.
 */
public class NumberAnimTextView extends TextView {

    /**
     * Told when the count has reached the new number.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private static final long DURATION = 1000L;

    private int shownNumber = 0;

    private ValueAnimator counting;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String number) {
        animateNumber(number, null);
    }

    /**
     * Counts to number (a whole number in text) over one second; the listener, if any, is
     * called at the end.
     */
    public void animateNumber(final String number, final OnAnimationEndListener listener) {
        if (counting != null) {
            // Cancelling also fires the old animator's onAnimationEnd; its cancelled flag keeps
            // its listener silent.
            counting.cancel();
        }
        // Counts from the last value shown, so an interrupted count carries on from there.
        // parseInt throws on text that is not a whole number.
        counting = ValueAnimator.ofInt(shownNumber, Integer.parseInt(number));
        counting.setDuration(DURATION);
        counting.addUpdateListener(animation -> {
            shownNumber = (Integer) animation.getAnimatedValue();
            setText(String.valueOf(shownNumber));
        });
        counting.addListener(new AnimatorListenerAdapter() {
            // Each call adds its own adapter, so each count has its own flag.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        counting.start();
    }
}
