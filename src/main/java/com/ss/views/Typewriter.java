package com.ss.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Types a text into a TextView one letter every charDelay ms; then runs when the last letter
 * shows, not when the typing is cancelled first.
 */
public final class Typewriter {

    private Typewriter() {
    }

    public static ValueAnimator type(final TextView view, final String text, long charDelay, final Runnable then) {
        ValueAnimator typing = ValueAnimator.ofInt(0, text.length());
        typing.setDuration(charDelay * text.length());
        typing.setInterpolator(new LinearInterpolator());
        typing.addUpdateListener(animation -> view.setText(text.substring(0, (Integer) animation.getAnimatedValue())));
        typing.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && then != null) {
                    then.run();
                }
            }
        });
        typing.start();
        return typing;
    }
}
