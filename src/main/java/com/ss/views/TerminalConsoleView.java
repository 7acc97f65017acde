package com.ss.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Console-like text block: the lines of its text (as given in the layout) are typed out one
 * character after another when it plays, then the caller is told.
 */
public class TerminalConsoleView extends TextView {

    /**
     * At 20 ms per character, a 50-character text takes 1 s.
     */
    private static final long CHAR_DELAY = 20L;

    // The whole text, read from the view the first time it plays; typing then shows parts of it.
    private String fullText;

    private ValueAnimator typing;

    public TerminalConsoleView(Context context) {
        super(context);
    }

    public TerminalConsoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    /**
     * Types the lines out when animate is true, or shows them at once otherwise, then calls then.
     */
    public void play(boolean animate, final Function0<Unit> then) {
        // Read only once, because later plays would otherwise pick up half-typed text.
        if (fullText == null) {
            fullText = getText().toString();
        }
        if (typing != null) {
            typing.cancel();
        }
        if (!animate) {
            setText(fullText);
            // Called before play returns, whereas the typed path calls it only when typing ends.
            then.invoke();
            return;
        }

        setText("");
        typing = Typewriter.type(this, fullText, CHAR_DELAY, then::invoke);
    }
}
