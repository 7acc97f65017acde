/*
 * Runs the text size page over a live Home and checks three things: the launcher's input line, the
 * stored size and the font events. spinWheel drags the page's wheel and unpauses frames just long
 * enough for it to settle. The test registers itself on the default EventBus to record font events
 * and unregisters in tearDown. The first page is closed with skip and the second is confirmed with
 * a rewarded video.
 */
package com.ss.berris.pluginconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ss.a2is.sylas.pro.R;
import com.ss.arison.events.TerminalFontEvent;
import com.ss.berris.home.Home;

import adnetwork.RewardedVideoAgent;
import indi.shinado.piping.config.InternalConfigs;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The text size page over the running launcher: the wheel previews a size, closing puts the
 * stored size back and leaves the typeface alone, a rewarded video saves the size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSizePageTest {

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Drags the wheel of the page showing now up by a few items; the size it settles on. */
    private static int spinWheel() {
        // Gives the page time to open before its wheel is looked up.
        idle(300);
        WheelPicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheelPicker);
        // The wheel is measured and laid out at 300 by 300 by hand so the touch coordinates below
        // land inside it.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        // A drag from y 250 to y 150 over 800 ms scrolls the wheel by 100 pixels.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 250, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 150, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 150, 150, 0));
        // the wheel settles on an item with an animator, which runs on frames
        ShadowChoreographer.setPaused(false);
        idle(1000);
        ShadowChoreographer.setPaused(true);
        // The size is taken as position plus 5; position 6, for example, would give 11, the size
        // the test requires the spin to move away from.
        return wheel.getCurrentItemPosition() + 5;
    }

    /**
     * Font paths received while the test is registered; closing the page must leave this empty.
     */
    private final List<String> fonts = new ArrayList<>();

    /** The font changes the launcher's font subscriber gets. */
    @Subscribe
    public void onFont(TerminalFontEvent event) {
        fonts.add(event.getPath());
    }

    @After
    public void tearDown() {
        // Takes the test object off the shared default bus so later tests do not deliver to it.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theWheelPreviewsTheSizeCloseRevertsOnlyTheSizeAVideoSavesIt() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(2000);
        List<Boolean> results = new ArrayList<>();
        TextView input = home.findViewById(R.id.inputDisplay);
        // The input line's size before any preview, compared again after close.
        float before = input.getTextSize();
        // Registered only after start-up, so font events from launching Home are not recorded.
        EventBus.getDefault().register(this);

        new TextSizePage(home, true).show(false, r -> { results.add(r); return Unit.INSTANCE; });
        int size = spinWheel();
        // The spin must change both the chosen size and the live input size.
        assertNotEquals(11, size);
        assertNotEquals(before, input.getTextSize(), 0.01);
        // Skip reports false and restores the original input size without posting a font event.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_skip).performClick();
        idle(300);
        assertEquals(List.of(false), results);
        assertEquals(before, input.getTextSize(), 0.01);
        assertEquals(List.of(), fonts);

        new TextSizePage(home, true).show(false, r -> { results.add(r); return Unit.INSTANCE; });
        size = spinWheel();
        Dialog page = ShadowDialog.getLatestDialog();
        // Makes the next video grant its reward; clicking the first child of the video dialog's
        // content closes it.
        RewardedVideoAgent.grantRewardForTests();
        page.findViewById(R.id.btn_earn_points).performClick();
        idle(300);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle(1500);
        assertEquals(List.of(false, true), results);
        // The stored text size equals the size chosen on the second spin.
        assertEquals(size, new InternalConfigs(home).getTextSize(0));
    }
}
