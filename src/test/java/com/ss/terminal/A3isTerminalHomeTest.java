/*
 * Starts Home as the manifest does and checks the terminal launcher it loads, reached through
 * currentPlugin(). Each test starts a new Home through start(), which waits for the launcher to
 * load and keeps the controller for lifecycle calls. Typing and idling go through the
 * LauncherScreen helpers. Settings are read from and written to InternalConfigs before or after
 * start, and events are sent on the default EventBus.
 */
package com.ss.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.ss.terminal.LauncherScreen.idle;
import static com.ss.terminal.LauncherScreen.type;
import static com.ss.terminal.LauncherScreen.tapKey;
import static com.ss.terminal.LauncherScreen.keyboardIn;
import static com.ss.terminal.LauncherScreen.text;

import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.arison.PipeScriptEvent;
import com.ss.arison.events.TerminalFontEvent;
import com.ss.arison.events.WidgetChangedEvent;
import com.ss.berris.home.Home;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import indi.shinado.piping.config.InternalConfigs;

/**
 * The terminal launcher as the app shows it: Home started from the manifest, the launcher reached
 * through currentPlugin().
 */
@RunWith(RobolectricTestRunner.class)
public class A3isTerminalHomeTest {

    /**
     * With the choreographer paused, animation frames run only when idle moves the clock on, so
     * endless animations cannot keep the looper busy.
     */
    @Before
    public void setUp() {
        // some plugins animate without end: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Kept so a test can move the same activity on to pause.
     */
    private ActivityController<Home> controller;

    private Home start() {
        controller = Robolectric.buildActivity(Home.class).setup();
        idle(4000);
        // The plugin shown by default must be A3isTerminalHome, which later tests cast to.
        assertTrue(controller.get().currentPlugin() instanceof A3isTerminalHome);
        return controller.get();
    }

    private static InternalConfigs configs() {
        return new InternalConfigs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedCommandIsAnsweredInTheConsole() {
        Home home = start();
        // The console output must contain the developer message that typing this command produces.
        type(home, "dddddvlp");
        String console = text(home.findViewById(R.id.displayArea));
        assertTrue(console, console.contains("You are now a developer"));
    }

    @Test
    public void dockHoldsItsItemsUntilTheInputIsTapped() {
        Home home = start();
        View dock = home.findViewById(R.id.home_dock);
        View keyboard = home.findViewById(R.id.home_keyboard);
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(View.GONE, keyboard.getVisibility());

        // Tapping the input hides the dock and shows the keyboard in its place.
        home.findViewById(R.id.inputDisplayArea).performClick();
        idle(500);
        assertEquals(View.GONE, dock.getVisibility());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
    }

    @Test
    public void theTerminalShowsItsConsoleDockAndTheDockHeaderInItsLook() {
        Home home = start();
        A3isTerminalHome launcher = (A3isTerminalHome) home.currentPlugin();
        ViewGroup console = home.findViewById(R.id.console_container);
        assertTrue(console.getChildCount() > 0);
        assertEquals(launcher.getTypeface(), ((TextView) home.findViewById(R.id.inputDisplay)).getTypeface());
        TextView header = home.findViewById(R.id.text_dock1);
        assertEquals(launcher.getThemeTextColor(), header.getCurrentTextColor());
        // The dock header must be fully visible and coloured with the launcher's theme text
        // colour.
        assertEquals(1f, header.getAlpha(), 0f);
    }

    @Test
    public void theCountersOfTheConsoleAreSavedOnPause() {
        Home home = start();
        type(home, "dddddvlp");
        controller.pause();
        // Typing one command counts as one execution, and the counters reach the configs only once
        // the activity pauses.
        assertEquals(1, configs().getUserPoints("exe"));
        assertTrue(configs().getUserPoints("hits") > 0);
    }

    @Test
    public void theLookStartsFromTheLauncherDefaults() {
        Home home = start();
        TextView input = home.findViewById(R.id.inputDisplay);
        float sp = home.getResources().getDisplayMetrics().scaledDensity;
        // The expected input size is 11 sp turned into pixels with the screen's scaled density.
        assertEquals(11 * sp, input.getTextSize(), 0.01f);
        assertEquals(Color.WHITE, input.getCurrentTextColor());
        assertEquals(Color.CYAN, ((TextView) home.findViewById(R.id.indicator)).getCurrentTextColor());
    }

    @Test
    public void theStartUpWidgetsOpenInWindows() {
        // Two start-up widget ids are stored before start, and each is expected to open its own
        // window.
        configs().setStartUpItems("3;4");
        Home home = start();
        idle(3000);
        ViewGroup windows = home.findViewById(R.id.new_window_place_holder);
        assertEquals(2, windows.getChildCount());
    }

    @Test
    public void theHomeWidgetIsAttachedAndReplacedOnAWidgetEvent() {
        // The widget id must be set before start for the widget to be attached on launch.
        configs().setWidgetId(4);
        Home home = start();
        ViewGroup widgetLayout = home.findViewById(R.id.widgetLayout);
        assertEquals(1, widgetLayout.getChildCount());
        View before = widgetLayout.getChildAt(0);
        EventBus.getDefault().post(new WidgetChangedEvent(1));
        idle(500);
        assertEquals(1, widgetLayout.getChildCount());
        // Still one child after the event, but a different view, so the widget was replaced and
        // not added.
        assertNotSame(before, widgetLayout.getChildAt(0));
    }

    @Test
    public void aFontEventChangesTheTypefaceAndAScriptEventRunsItsPipe() {
        Home home = start();
        A3isTerminalHome launcher = (A3isTerminalHome) home.currentPlugin();
        Typeface before = launcher.getTypeface();
        EventBus.getDefault().post(new TerminalFontEvent("Consolas.ttf"));
        // No idle comes before this check, so the event must change the typeface while post runs.
        assertNotSame(before, launcher.getTypeface());
        assertEquals(launcher.getTypeface(), ((TextView) home.findViewById(R.id.inputDisplay)).getTypeface());

        // A pipe script with id 58 and a widget id opens one window.
        EventBus.getDefault().post(new PipeScriptEvent(new PRI("pipe").addId(58).addExecutable("?widgetId=3").toString()));
        idle(500);
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.new_window_place_holder)).getChildCount());
    }

    @Test
    public void theConsoleComesInAnimatedOnTheFirstStartAndAfterTheLoadingBarOtherwise() {
        Home home = start();
        assertEquals(1f, home.findViewById(R.id.result_div_tv1).getAlpha(), 0f);
        assertTrue(((RecyclerView) home.findViewById(R.id.dockView)).getAdapter().getItemCount() > 0);

        // Passing a saved state Bundle makes this start not count as the first one, so the console
        // is expected to come in after the loading bar, which is gone by the time it is checked.
        Home again = Robolectric.buildActivity(Home.class).setup(new Bundle()).get();
        idle(4000);
        assertEquals(View.GONE, again.findViewById(R.id.loading_view).getVisibility());
        assertEquals(1f, again.findViewById(R.id.result_div_tv1).getAlpha(), 0f);
    }
}
