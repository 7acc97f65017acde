package com.ss.terminal;

import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.home.Home;
import com.talsavia.piping.keyboard.KeyboardView;

import java.util.concurrent.TimeUnit;

/**
 * What the launcher tests do on Home's screen: let frames run, type on the on-screen keyboard,
 * read the text shown.
 */
public final class LauncherScreen {

    /**
     * Static helpers only; never instantiated.
     */
    private LauncherScreen() {
    }

    /** Moves the clock on a frame at a time: with the choreographer paused, frames run only so. */
    public static void idle(long ms) {
        // Runs in 16 ms steps and rounds up: idle(300) runs 19 steps, 304 ms. idle(0) or less runs
        // none.
        for (long t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
    }

    /** Taps the input area, then types the line on the on-screen keyboard and taps its enter key. */
    public static void type(Home home, String line) {
        home.findViewById(R.id.inputDisplayArea).performClick();
        // Gives the keyboard time to appear. tapKey finds it in the view tree and fails with a
        // NullPointerException if it is not there yet.
        idle(300);
        // Each char is matched as a key code; a char with no key fails the test.
        for (char c : line.toCharArray()) tapKey(home, c);
        tapKey(home, Keyboard.KEYCODE_DONE);
        idle(5000);
    }

    /**
     * Taps the first key whose primary code matches, at its centre, and lets 100 ms of frames run.
     */
    public static void tapKey(Home home, int code) {
        KeyboardView keyboard = keyboardIn(home.getWindow().getDecorView());
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Key coordinates leave out the view's top padding, so it is added to y.
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f + keyboard.getPaddingTop();
                long now = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up follows the down by 50 ms, making a short tap.
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle(100);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /**
     * Depth-first search that returns the first KeyboardView found, or null when there is none.
     */
    public static KeyboardView keyboardIn(View view) {
        if (view instanceof KeyboardView) return (KeyboardView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyboardView found = keyboardIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of every TextView under the view, a line each. */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
