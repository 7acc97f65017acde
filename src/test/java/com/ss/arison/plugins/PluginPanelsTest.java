/*
 * Starts Home through HomeRun on a device with a fixed status and checks the launcher's plugin
 * panels: the two slots and their frames, disabling and replacing panels through events and the
 * launcher, locks and offers on paid panels, the picker behind a panel's config button, settings
 * kept over a restart, panels opened in windows by a pipe script, and the figures each panel id
 * shows. HomeRun keeps the running Home in a static field, and tearDown closes it so a Home from
 * an earlier test hears none of the next test's events. Checks go through HomeRun.texts and shows,
 * where a text of up to four characters must equal a whole TextView and a longer one may sit
 * inside one.
 */
package com.ss.arison.plugins;

import static com.ss.arison.plugins.HomeRun.idle;
import static com.ss.arison.plugins.HomeRun.shows;
import static com.ss.arison.plugins.HomeRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.aris.open.pipes.pri.PRI;
import com.ss.arison.PipeScriptEvent;
import com.ss.arison.R;
import com.ss.arison.events.PluginsEnableEvent;
import com.ss.arison.multiple.BasePluginsLauncher;
import com.ss.arison.multiple.PluginsChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import indi.shinado.piping.config.RestartEvent;

/**
 * The plugin panels of the terminal launcher, run in Home on a device with battery 57% (charging on
 * USB), 75% memory free and 40% storage free. A fresh install leaves both slots unset, so they
 * hold the defaults: slot 1 the hacker panel (39), slot 2 the system info panel (37).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPanelsTest {

    @Before
    public void setUp() {
        // the HUD and coding panels animate without end: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Formats now with Locale.ENGLISH, so the expected weekday, month or year does not depend on
     * the test machine's default locale.
     */
    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Sends a down and an up event 50 ms apart at the centre of the child, going through the
     * RecyclerView's touch handling as a finger would, then idles 1.5 s for the item's effect;
     * position counts laid-out children, not adapter positions.
     */
    private static void tap(RecyclerView list, int position) {
        View item = list.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1500);
    }

    @After
    public void tearDown() {
        HomeRun.finish();
    }

    @Test
    public void theSlotsShowFramedPanelsThatResumeWithHome() {
        HomeRun run = HomeRun.start();
        // One child per slot in the plugins container.
        assertEquals(2, ((ViewGroup) run.home.findViewById(R.id.plugins)).getChildCount());

        View hacker = run.panel(1);
        TextView title = hacker.findViewById(R.id.title);
        assertEquals("/sys/info", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, hacker.findViewById(R.id.btn_config).getVisibility());
        // The figures come from HomeRun: battery 57%, 3072 of 4096 MB free is 75%, and 400,000 of
        // 1,000,000 storage blocks free is 40%.
        assertTrue(texts(hacker).toString(), shows(hacker, "57%") && shows(hacker, "75%") && shows(hacker, "40%"));

        // coming back to Home resumes the panels, which read the memory again
        run.freeMemory(2048, 4096);
        run.leaveAndReturn();
        // 2048 of 4096 MB free is 50%.
        assertTrue(texts(hacker).toString(), shows(hacker, "50%"));
    }

    @Test
    public void disabledPanelsAreDroppedAndNoLongerResume() {
        HomeRun run = HomeRun.start();
        View hacker = run.panel(1);
        EventBus.getDefault().post(new PluginsEnableEvent(false));
        // Disabling drops both panels at once, checked without any idle.
        assertEquals(0, ((ViewGroup) run.home.findViewById(R.id.plugins)).getChildCount());

        run.freeMemory(2048, 4096);
        run.leaveAndReturn();
        // The panel that was dropped is not resumed, so it never shows the new 50%.
        assertFalse(texts(hacker).toString(), shows(hacker, "50%"));
    }

    @Test
    public void aPaidDefaultPanelLocksForAFreeUserAndItsOfferGrantsNothing() {
        HomeRun run = HomeRun.start();
        // a chosen free panel in slot 1, the unset slot 2 keeps its paid default
        run.launcher().replacePlugin(1, 5);
        // The event makes the launcher build its panels again from the stored slots; 3 s of idle
        // lets them start.
        EventBus.getDefault().post(new PluginsChangedEvent());
        idle(3000);

        // Slot 1's chosen free panel has no visible lock, while slot 2's default is locked.
        assertNotEquals(View.VISIBLE, run.panel(1).findViewById(R.id.view_lock_area).getVisibility());
        View lock = run.panel(2).findViewById(R.id.view_lock_area);
        assertEquals(View.VISIBLE, lock.getVisibility());

        lock.findViewById(R.id.text_area).performClick();
        idle(1000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.cancel();
        idle(1000);
        // getSlot returns -1 for an unset slot, so after the offer is cancelled slot 2 stays unset
        // and its lock stays visible.
        assertEquals(-1, new PluginSettings(run.home).getSlot(2));
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void theFirstLockShowsTheSpotlightOnTheConfigButton() {
        HomeRun run = HomeRun.start();
        // nothing in the launcher asks for the tutorial (collapsePlugins passes false); the slot's
        // controller is asked the way a caller with shouldDisplay would
        BasePluginController first = (BasePluginController) BasePluginsLauncher.getPlugins(run.launcher()).get(0);
        // tryLock(true) asks for the tutorial; its title is searched from the decor view, since
        // the spotlight is not inside the panel.
        first.tryLock(true);
        idle(2000);
        View decor = run.home.getWindow().getDecorView();
        assertTrue(shows(decor, run.home.getString(R.string.tutorial_plugin_more_title)));
    }

    @Test
    public void theConfigButtonOpensThePickerThatReplacesTheSlotsPanel() {
        HomeRun run = HomeRun.start();
        run.panel(1).findViewById(R.id.btn_config).performClick();
        idle(1000);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // getChildAt counts laid-out rows, so the sixth item must be on screen in the dialog's
        // grid for this check.
        assertEquals(15, grid.getAdapter().getItemCount());
        // the sixth item (26) is paid: veiled for a free user
        assertEquals(View.VISIBLE, grid.getChildAt(5).findViewById(R.id.layer_locked).getVisibility());

        // the second item (5, the clock) is free: it replaces the slot's panel at once
        tap(grid, 1);
        // A free pick closes the picker at once, stores 5 for slot 1 and shows the clock, which
        // has today's weekday.
        assertFalse(picker.isShowing());
        assertEquals(5, new PluginSettings(run.home).getSlot(1));
        assertTrue(texts(run.panel(1)).toString(), shows(run.panel(1), today("EEE")));

        // a paid item asks for an ad first, and the stand-in grants nothing
        run.panel(2).findViewById(R.id.btn_config).performClick();
        idle(1000);
        Dialog picker2 = ShadowDialog.getLatestDialog();
        tap((RecyclerView) picker2.findViewById(R.id.recyclerView), 5);
        Dialog offer = ShadowDialog.getLatestDialog();
        // assertNotSame shows the latest dialog is a new offer, not the picker left open.
        assertNotSame(picker2, offer);
        assertTrue(offer.isShowing());
        // With nothing granted, slot 2 is still -1.
        assertEquals(-1, new PluginSettings(run.home).getSlot(2));
    }

    @Test
    public void pluginSettingsKeepTheChosenPanelsAcrossARestart() throws Exception {
        HomeRun run = HomeRun.start();
        // A general setting and a slot choice are both stored before the restart.
        run.launcher().putSetting("agent_profile", "sylas");
        run.launcher().replacePlugin(2, 9);

        EventBus.getDefault().post(new RestartEvent());
        // RestartEvent makes the launcher rebuild its panels, so awaitPanels is needed again
        // before any check.
        run.awaitPanels();
        assertEquals("sylas", run.launcher().getSetting("agent_profile"));
        assertEquals(9, new PluginSettings(run.home).getSlot(2));
        // Panel 9 in slot 2 shows battery and memory, read from the panel built after the restart.
        assertTrue(texts(run.panel(2)).toString(), shows(run.panel(2), "57%") && shows(run.panel(2), "75%"));
        // the exported settings leave the slots out
        assertEquals("{\"agent_profile\":\"sylas\"}", new PluginSettings(run.home).toJson().toString());
    }

    @Test
    public void theWidgetPipeShowsAPanelInAWindow() {
        HomeRun run = HomeRun.start();
        ViewGroup windows = run.home.findViewById(R.id.new_window_place_holder);
        // The executable's widgetId picks the panel to show in a new window, here 5, the clock.
        EventBus.getDefault().post(new PipeScriptEvent(new PRI("pipe").addId(58).addExecutable("?widgetId=5").toString()));
        idle(1500);
        assertEquals(1, windows.getChildCount());
        View clock = windows.getChildAt(0);
        assertTrue(texts(clock).toString(), shows(clock, today("EEE")));
        // A regular panel's window is 200 dp high, that is density × 200 pixels, compared within 1
        // px.
        assertEquals(run.launcher().getResources().getDisplayMetrics().density * 200, clock.getLayoutParams().height, 1f);

        // the coding panel (32) gets the full height; an unknown id shows the default panel
        EventBus.getDefault().post(new PipeScriptEvent(new PRI("pipe").addId(58).addExecutable("?widgetId=32").toString()));
        EventBus.getDefault().post(new PipeScriptEvent(new PRI("pipe").addId(58).addExecutable("?widgetId=999").toString()));
        idle(1500);
        // Each script adds its own window: the clock, the coding panel and the default panel shown
        // for 999.
        assertEquals(3, windows.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, windows.getChildAt(1).getLayoutParams().height);
        // The default panel shows battery 57%.
        assertTrue(texts(windows.getChildAt(2)).toString(), shows(windows.getChildAt(2), "57%"));

        clock.findViewById(R.id.btn_close).performClick();
        idle(1000);
        // The close button removes only the clock's window, leaving the other two.
        assertEquals(2, windows.getChildCount());
    }

    @Test
    public void thePanelsFollowTheBatteryAndTheClock() {
        HomeRun run = HomeRun.start();
        // Panel 2 is put in slot 2 to follow the battery and the clock.
        run.launcher().replacePlugin(2, 2);
        idle(1500);
        View panel = run.panel(2);
        assertTrue(texts(panel).toString(), shows(panel, "57%") && shows(panel, "CONNECTED"));
        String time = ((TextView) panel.findViewById(R.id.timeTv)).getText().toString();
        long shown = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time, new java.text.ParsePosition(0)).getTime();
        long now = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(today("HH:mm:ss"), new java.text.ParsePosition(0)).getTime();
        // The shown time, parsed as HH:mm:ss, must be within 5 s of now.
        assertTrue(time, Math.abs(now - shown) <= 5000);

        // A new sticky broadcast replaces the battery state; discharging with no plug must show
        // IDLE, and charging on AC then CHARGING, each after 500 ms.
        HomeRun.battery(23, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        idle(500);
        assertTrue(texts(panel).toString(), shows(panel, "23%") && shows(panel, "IDLE"));
        HomeRun.battery(24, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        idle(500);
        assertTrue(texts(panel).toString(), shows(panel, "24%") && shows(panel, "CHARGING"));
    }

    @Test
    public void theMemoryCampaignBlinksAndTheCleanupRaisesTheFreeMemory() {
        HomeRun run = HomeRun.start();
        run.leaveAndReturn();
        TextView memory = run.panel(1).findViewById(R.id.memoryTv);
        // After one leave and return the memory figure is red.
        assertEquals(Color.RED, memory.getCurrentTextColor());

        memory.performClick();
        // The 15 s idle gives the cleanup window time to open with its button visible; after the
        // button is pressed, 60 s of idle let the cleanup finish and its window close.
        idle(15000);
        ViewGroup windows = run.home.findViewById(R.id.new_window_place_holder);
        assertEquals(1, windows.getChildCount());
        View button = windows.getChildAt(0).findViewById(R.id.button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle(60000);

        assertEquals(0, windows.getChildCount());
        // 75% free plus the larger of 4 points or 10%
        assertEquals("82%", memory.getText().toString());
        // Once the cleanup ends the figure is no longer red.
        assertNotEquals(Color.RED, memory.getCurrentTextColor());
    }

    @Test
    public void eachPanelShowsItsOwnFigures() {
        // each panel by id, with what it shows of the device
        Object[][] panels = {
                {2, new String[]{"57%", "CONNECTED", today("MMM")}},
                {5, new String[]{today("EEE"), today("dd")}},
                {9, new String[]{"57%", "75%"}},
                {10, new String[]{"57%", "75%"}},
                {26, new String[]{"57", "75", "40"}},
                {30, new String[]{"INTERCEPTION READY"}},
                {31, new String[]{"GLOBAL TRACKING SYSTEM"}},
                {32, new String[]{"system encryption", "structgroup"}},
                {33, new String[]{"SYSTEM MEMORY", "MEMORY USAGE: 25.0%", "TOTAL: 4096"}},
                {35, new String[]{"57", "75", "40"}},
                {36, new String[]{"57%", "75%", "40%"}},
                {37, new String[]{"57%", "40%", "35", today("yyyy"), Build.ID}},
                {38, new String[]{"57", "75", "40"}},
                {39, new String[]{"/sys/info", "57%", "75%", "40%"}},
        };
        // One Home serves every row: each replacePlugin puts the next id in slot 1, and the leave
        // and return resumes it so the figures it reads are fresh.
        HomeRun run = HomeRun.start();
        for (Object[] row : panels) {
            int id = (Integer) row[0];
            run.launcher().replacePlugin(1, id);
            idle(2500);
            run.leaveAndReturn();
            View panel = run.panel(1);
            List<String> texts = texts(panel);
            for (String text : (String[]) row[1]) {
                // The message names the id, the text and all texts found, so a failing row points
                // to its panel.
                assertTrue(id + " shows " + text + " in " + texts, shows(panel, text));
            }
        }
        // the bars panel (25) draws battery, memory and storage as filled parts of its bars
        run.launcher().replacePlugin(1, 25);
        idle(2500);
        int[] bars = {R.id.batteryView, R.id.memoryView, R.id.storageView};
        int[] filled = {57, 75, 40};
        for (int i = 0; i < bars.length; i++) {
            View bar = run.panel(1).findViewById(bars[i]).findViewById(R.id.progressLineView);
            // Zero padding and a 100 px width make the filled part's width equal the percentage,
            // for example 57 px of 100 for battery at 57%.
            bar.setPadding(0, 0, 0, 0);
            bar.layout(0, 0, 100, 4);
            Canvas canvas = new Canvas(Bitmap.createBitmap(100, 4, Bitmap.Config.ARGB_8888));
            bar.draw(canvas);
            // The legacy canvas shadow records draw calls; the last rectangle drawn is taken as
            // the filled part and its width is compared within half a pixel.
            ShadowLegacyCanvas shadow = Shadow.extract(canvas);
            ShadowCanvas.RectPaintHistoryEvent fill = shadow.getLastDrawnRect();
            assertEquals(filled[i], fill.right - fill.left, 0.5f);
        }
    }
}
