package com.ss.arison.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.console.text.TypingOption;
import com.ss.views.Typewriter;

/**
 * Text view that types a text out character by character.
 */
public class AutoTypeTextView extends TextView {

    /**
     * Milliseconds per character, so a 20-character text takes about 600 ms.
     */
    private static final long CHAR_DELAY = 30L;

    private ValueAnimator typing;

    public AutoTypeTextView(Context context) {
        super(context);
    }

    public AutoTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the text with the given one, shown one more character every 30 ms.
     */
    public void typeText(final String text) {
        autoType(text, null);
    }

    /**
     * Types the text as {@link #typeText(String)} does, then tells the callback (if any) once the
     * whole text shows; a stopped typing does not tell it.
     */
    public void autoType(final String text, final OnMessageDisplayedCallback callback) {
        // The running typing is stopped before the text is cleared, so it cannot add characters to
        // the new text.
        stopAutoType();
        setText("");
        // With no callback, nothing is passed for the end.
        typing = Typewriter.type(this, text, CHAR_DELAY, callback == null ? null : callback::onMessageDisplayed);
    }

    /**
     * Types the text as {@link #autoType(String, OnMessageDisplayedCallback)} does, at the option's
     * speed (ms a character); then runs too once the whole text shows.
     */
    public void autoType(final String text, final OnMessageDisplayedCallback callback, TypingOption option, final Runnable then) {
        stopAutoType();
        setText("");
        // The option must be non-null. The callback runs before then.
        typing = Typewriter.type(this, text, option.getSpeed(), () -> {
            if (callback != null) callback.onMessageDisplayed();
            if (then != null) then.run();
        });
    }

    /**
     * Stops typing; the characters typed so far stay.
     */
    public void stopAutoType() {
        if (typing != null) {
            typing.cancel();
            typing = null;
        }
    }
}
