/*
 * These tests drive two pipes through a real PipeManager that runs on a Robolectric Activity. The
 * manager is given a stub AdvanceConsole whose displayOverlay records each window it is asked to
 * float in the shared windows list, and shows nothing. Each test starts a pipe, either from a PRI
 * script or from pipe 59's default pipe, and idles the main looper where posted work must run. It
 * then checks the recorded windows and the latest dialog. setUp must run first, because the
 * console's getPipeManager returns the manager field and only setUp assigns it.
 */
package com.ss.arison.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.Overlay;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.arison.TerminalPipesLoader;
import com.ss.arison.R;
import com.ss.arison.plugins.OverlayEventCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.pipes.core.PipeManager;

/**
 * The widget windows (pipe 58) and the "add new window" picker (pipe 59), run through the pipe
 * manager as the launcher runs them; the console records the windows it is asked to float.
 */
@RunWith(RobolectricTestRunner.class)
public class AddNewWindowPipeTest {

    /** one floating window: its content, size and callback, and whether it was dismissed */
    private static class Window {
        /**
         * displayOverlay fills the first four fields. dismissed changes only through the Overlay
         * that displayOverlay returns.
         */
        View view; int width; int height; AdvanceConsole.ViewEventCallback callback; boolean dismissed;
    }

    /**
     * The console writes to this list and the asserts read it. JUnit makes a new test instance for
     * each test method, so every test starts with an empty list.
     */
    private final List<Window> windows = new ArrayList<>();
    private PipeManager manager;

    /**
     * Only displayOverlay and getPipeManager do anything. The other members return fixed values
     * (white text, monospace, no overlay) or do nothing, so pipes that call them still run.
     */
    private class TestConsole implements AdvanceConsole {
        public Overlay displayOverlay(View view, Pipe pipe, int width, int height, ViewEventCallback callback) {
            Window w = new Window();
            w.view = view; w.width = width; w.height = height; w.callback = callback;
            windows.add(w);
            // Dismissing the returned overlay only sets the flag, so a test can see that a pipe
            // closed its window.
            return () -> w.dismissed = true;
        }
        public AbsPipeManager getPipeManager() { return manager; }
        public int getTextColor() { return 0xFFFFFFFF; }
        public void input(String text) { }
        public void input(String text, OnMessageDisplayedCallback callback) { }
        public void clear() { }
        public void clearInput() { }
        public void setIndicator(String indicator) { }
        public void setInputType(InputType type) { }
        public boolean isInputMethodShowing() { return false; }
        public void disconnectIO() { }
        public void reconnectIO() { }
        public void startTicking() { }
        public void stopTicking() { }
        public void enableAutoTypingEffect() { }
        public void disableAutoTypingEffect() { }
        public void notify(Pipe pipe) { }
        public void setTextSize(int size) { }
        public Typeface getTypeface() { return Typeface.MONOSPACE; }
        public View getOverlayByPipe(Pipe pipe) { return null; }
        public void removeOverlay(View view) { }
        public void clearOverlays() { }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new PipeManager(activity, new TestConsole(), new InternalConfigs(activity), new TerminalPipesLoader());
        manager.start();
        // Work that the manager posts during start runs here, before any test step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void widgetIdScriptShowsTheWidgetInAWindow() {
        // The window is asserted with no idle, so pipe 58 must call displayOverlay during
        // startExecution itself.
        manager.getPipeByScript(new PRI("pipe").addId(58).addExecutable("?widgetId=5").toString()).startExecution();

        assertEquals(1, windows.size());
        assertNotNull(windows.get(0).view);
        assertEquals(200, windows.get(0).width);
        assertEquals(200, windows.get(0).height);
        assertTrue(windows.get(0).callback instanceof OverlayEventCallback);
    }

    @Test
    public void pickingAWidgetInThePickerShowsItsWindow() {
        manager.getPipeByScript(new PRI("pipe").addId(59).toString()).startExecution();
        // The picker dialog shows only after the posted work runs.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_go_premium).getVisibility());
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        assertEquals(15, grid.getAdapter().getItemCount());
        // the first item (id 2) is free, so unveiled
        View first = grid.getChildAt(0);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.layer_locked).getVisibility());

        // the fourth item (id 10) is tapped
        View fourth = grid.getChildAt(3);
        // This is the centre of the fourth child. A real touch is dispatched to the RecyclerView
        // so that its own touch handling picks the item.
        float x = fourth.getLeft() + fourth.getWidth() / 2f, y = fourth.getTop() + fourth.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP at the same point 50 ms after the DOWN reads as a tap, not a drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, windows.size());
        assertEquals(200, windows.get(0).height);
    }

    @Test
    public void showWindowFirstShowsTheTutorialWindow() {
        // Giving pipe 59's default pipe the executable "show_window" takes the tutorial path
        // instead of opening the picker straight away.
        Pipe pipe = new Pipe(manager.getBasePipeById(59).getDefaultPipe());
        pipe.setExecutable("show_window");
        pipe.startExecution();

        assertEquals(1, windows.size());
        // The tutorial window is 100 wide, while the widget windows in the other tests are 200.
        assertEquals(100, windows.get(0).width);
        assertTrue(windows.get(0).callback instanceof AddNewWindowCallback);

        // Clicking the tutorial view must dismiss its overlay and, once the looper idles, open the
        // picker dialog.
        windows.get(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.get(0).dismissed);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
