package com.talsavia.piping.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.ss.terminal.LauncherScreen.idle;
import static com.ss.terminal.LauncherScreen.keyboardIn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.home.Home;
import com.ss.terminal.A3isTerminalHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import indi.shinado.piping.config.InternalConfigs;

/**
 * The on-screen keyboard of the terminal launcher in Home, as it is painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArisKeyBoardViewTest {

    @Before
    public void setUp() {
        // With the choreographer paused, frames run only when idle() moves the clock, so each
        // step's timing is set by the test.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Finds the key the same way tapKey does, by its primary code only.
     */
    private static Keyboard.Key key(KeyboardView keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) return key;
        }
        throw new AssertionError("no key " + code);
    }

    /** The colour painted near the top edge of the key, above its label. */
    private static int paintedAt(KeyboardView keyboard, Keyboard.Key key) {
        // Paints the whole keyboard into an off-screen bitmap. Real pixels need the NATIVE
        // graphics mode set on this class.
        Bitmap bitmap = Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(bitmap));
        // x is the key's centre. y is 6 px below the key's top, with the top padding added.
        return bitmap.getPixel(key.x + key.width / 2, key.y + keyboard.getPaddingTop() + 6);
    }

    @Test
    public void theKeysArePaintedInTheChosenStyleAndTheStyleKeyLosesItsFirstTimeHint() {
        // Set before Home is built so that it starts with style 3 and red buttons.
        InternalConfigs configs = new InternalConfigs(RuntimeEnvironment.getApplication());
        configs.setKeyboardStyle(3);
        configs.setKeyboardButtonColor(Color.RED);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(2000);
        // Only after this tap is the keyboard there to be found.
        home.findViewById(R.id.inputDisplayArea).performClick();
        idle(500);
        KeyboardView keyboard = keyboardIn(home.getWindow().getDecorView());
        Keyboard.Key q = key(keyboard, 'q');
        // style 3 fills each key with the button colour
        assertEquals(Color.RED, paintedAt(keyboard, q));

        // style 1 only underlines the keys
        ((A3isTerminalHome) home.currentPlugin()).setKeyboardStyle(1);
        // paintedAt draws afresh, so the new style shows without idling.
        assertNotEquals(Color.RED, paintedAt(keyboard, q));

        // The default true means an absent entry counts as the first time.
        assertTrue(home.getSharedPreferences("keyboards", Context.MODE_PRIVATE).getBoolean("first_time_theme", true));
        // The key with code -10 is the style key that this test taps.
        Keyboard.Key style = key(keyboard, -10);
        float x = style.x + style.width / 2f, y = style.y + style.height / 2f + keyboard.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the tap be handled and the preference written before it is read.
        idle(300);
        assertFalse(home.getSharedPreferences("keyboards", Context.MODE_PRIVATE).getBoolean("first_time_theme", true));
    }
}
