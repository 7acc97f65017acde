/*
 * Renders the typed text into a TextView and blinks a cursor by reposting a runnable to the main
 * thread every half second. setText stores the text and redraws, while startTicking and
 * stopTicking begin and end the blink loop. show is the one place that writes the text view,
 * appending the cursor while it is visible. Up and down key presses are handed to the console to
 * walk the history.
 */
package indi.shinado.piping.view;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.aris.open.console.impl.IConsole;
import com.ss.aris.open.console.impl.IInputView;

/**
 * The input line: the typed text after the prompt (the indicator), with a blinking cursor. The
 * up and down keys of a hardware keyboard or D-pad walk through the history.
 */
public class InputView implements IInputView {

    private static final String CURSOR = "_";
    /**
     * Each phase lasts 500 ms, so the cursor is shown for half a second and hidden for half a
     * second.
     */
    private static final long TICK = 500;

    private final TextView input;
    private final TextView indicator;
    private final IConsole console;
    /**
     * Bound to the main looper, so ticks run on the UI thread whichever thread starts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never null, because setText turns null into an empty string.
     */
    private String text = "";
    private boolean ticking = false;
    private boolean cursorShown = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick flips visibility and reschedules itself, so the loop keeps running until
            // stopTicking removes the pending tick.
            cursorShown = !cursorShown;
            show();
            handler.postDelayed(this, TICK);
        }
    };

    public InputView(TextView input, TextView indicator, IConsole console) {
        this.input = input;
        this.indicator = indicator;
        this.console = console;

        // Without an input view no keys are listened for, and the setters that need it do nothing.
        if (input != null) {
            input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is handled, so one press moves one step through the history;
                    // key-up and all other keys are left to the view.
                    if (event.getAction() != KeyEvent.ACTION_DOWN || InputView.this.console == null) {
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        InputView.this.console.onUpArrow();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        InputView.this.console.onDownArrow();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setText(String text) {
        this.text = text == null ? "" : text;
        show();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setTextColor(int color) {
        if (input != null) {
            input.setTextColor(color);
        }
    }

    @Override
    public void setIndicatorColor(int color) {
        if (indicator != null) {
            indicator.setTextColor(color);
        }
    }

    @Override
    public void setTextSize(int size) {
        if (input != null) {
            input.setTextSize(size);
        }
        if (indicator != null) {
            indicator.setTextSize(size);
        }
    }

    @Override
    public void startTicking() {
        // Guards against a second loop, since posting tick again would run two loops that each
        // flip the cursor.
        if (ticking) {
            return;
        }
        ticking = true;
        handler.post(tick);
    }

    @Override
    public void stopTicking() {
        ticking = false;
        // Dropping the pending tick and hiding the cursor before redrawing leaves the plain text
        // on screen.
        handler.removeCallbacks(tick);
        cursorShown = false;
        show();
    }

    private void show() {
        if (input != null) {
            input.setText(cursorShown ? text + CURSOR : text);
        }
    }
}
