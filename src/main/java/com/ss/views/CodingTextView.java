package com.ss.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that types its text out letter by letter, like code being written, and says when the
 * text is complete.
 */
public class CodingTextView extends TextView {

    /**
     * Told once the whole text is shown.
     */
    public interface OnTextDoneListener {
        void onDone();
    }

    /**
     * How the text is typed: the time each letter takes.
     */
    public static class Mode {
        /**
         * Milliseconds each letter takes.
         */
        final long charDelay;

        Mode(long charDelay) {
            this.charDelay = charDelay;
        }

        public static Mode defaultMode() {
            // At 30 ms per letter, a 100-letter text takes about 3 s.
            return new Mode(30L);
        }
    }

    private ValueAnimator typing;

    public CodingTextView(Context context) {
        super(context);
    }

    public CodingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void typeText(String text, OnTextDoneListener listener) {
        startTyping(text, Mode.defaultMode(), listener);
    }

    /**
     * Clears the text and types the given one out, one letter every mode.charDelay ms; the
     * listener is called when the last letter shows, not when typing is reset first.
     */
    public void startTyping(final String text, Mode mode, final OnTextDoneListener listener) {
        // reset runs first, so earlier typing stops and the text is cleared before the new text is
        // typed.
        reset();
        typing = Typewriter.type(this, text, mode.charDelay, listener::onDone);
    }

    /**
     * Stops any typing and empties the text.
     */
    public void reset() {
        // With no typing under way, only the text is cleared.
        if (typing != null) {
            typing.cancel();
            typing = null;
        }
        setText("");
    }
}
