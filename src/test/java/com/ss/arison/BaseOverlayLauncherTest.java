/*
 * Exercises the overlay windows of A3isTerminalHome inside a real Home activity, with the
 * choreographer paused and LauncherScreen.idle advancing time. Each displayOverlay call adds one
 * child to new_window_place_holder. The tests count those children after adding windows, after
 * closing one by its button, after removeOverlay, and after Home.refreshAds, and they check the
 * window chrome and starting position.
 */
package com.ss.arison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ss.terminal.LauncherScreen.idle;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.berris.home.Home;
import com.ss.terminal.A3isTerminalHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The floating windows of the terminal launcher in Home.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseOverlayLauncherTest {

    @Before
    public void setUp() {
        // With frames paused, layout and posted work advance only when idle is called.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void aWindowFloatsInTheConsoleColoursAndClosesByItsButtonOrByThePipe() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Two seconds lets Home settle on its current plugin before it is cast to
        // A3isTerminalHome.
        idle(2000);
        A3isTerminalHome launcher = (A3isTerminalHome) home.currentPlugin();
        ViewGroup windows = home.findViewById(R.id.new_window_place_holder);
        AtomicInteger closed = new AtomicInteger();
        AdvanceConsole.ViewEventCallback callback = new AdvanceConsole.ViewEventCallback() {
            @Override
            public boolean onViewClosed() {
                // Each close reported by a window is counted, so the test can check that the close
                // button reports exactly once.
                closed.incrementAndGet();
                return true;
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
            }
        };

        TextView first = new TextView(home);
        launcher.displayOverlay(first, null, 200, 100, callback);
        TextView second = new TextView(home);
        launcher.displayOverlay(second, null, 200, 100, callback);
        idle(500);
        assertEquals(2, windows.getChildCount());
        // Windows are added in call order, so child 0 is the wrapper around first, which sits in
        // its content container.
        View window = windows.getChildAt(0);
        assertSame(first, ((ViewGroup) window.findViewById(R.id.content)).getChildAt(0));
        // The minimise button is hidden, and the bar is painted with terminal_bar_color as a
        // ColorDrawable.
        assertEquals(View.GONE, window.findViewById(R.id.btn_minimal).getVisibility());
        assertEquals(home.getResources().getColor(R.color.terminal_bar_color),
                ((ColorDrawable) window.findViewById(R.id.bar).getBackground()).getColor());

        // Closing the first window by its button fires onViewClosed once and removes only that
        // window.
        window.findViewById(R.id.btn_close).performClick();
        assertEquals(1, closed.get());
        assertEquals(1, windows.getChildCount());

        // removeOverlay is given the content view that was passed in, not the wrapper, and still
        // removes the window.
        launcher.removeOverlay(second);
        assertEquals(0, windows.getChildCount());
    }

    @Test
    public void theHostClosesEveryWindowWhenItTakesTheAdsAway() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(2000);
        A3isTerminalHome launcher = (A3isTerminalHome) home.currentPlugin();
        ViewGroup windows = home.findViewById(R.id.new_window_place_holder);
        // A null callback is accepted; three windows exist before the ads refresh.
        for (int i = 0; i < 3; i++) launcher.displayOverlay(new TextView(home), null, 200, 100, null);
        idle(500);
        assertEquals(3, windows.getChildCount());
        home.refreshAds();
        assertEquals(0, windows.getChildCount());
    }

    @Test
    public void windowsOfFullOrWrappedWidthStartOnTheScreen() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(2000);
        A3isTerminalHome launcher = (A3isTerminalHome) home.currentPlugin();
        ViewGroup windows = home.findViewById(R.id.new_window_place_holder);
        // MATCH_PARENT and WRAP_CONTENT are the constants -1 and -2, not pixel widths.
        launcher.displayOverlay(new TextView(home), null, ViewGroup.LayoutParams.MATCH_PARENT, 100, null);
        launcher.displayOverlay(new TextView(home), null, ViewGroup.LayoutParams.WRAP_CONTENT, 100, null);
        idle(500);
        for (int i = 0; i < 2; i++) {
            int left = ((ViewGroup.MarginLayoutParams) windows.getChildAt(i).getLayoutParams()).leftMargin;
            // Each window's left margin must fall inside the holder's width; on failure the
            // message shows both numbers.
            assertTrue(left + " of " + windows.getWidth(), left < windows.getWidth());
        }
    }
}
