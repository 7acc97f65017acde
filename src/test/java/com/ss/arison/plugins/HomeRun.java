package com.ss.arison.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.arison.R;
import com.ss.arison.multiple.BasePluginsLauncher;
import com.ss.berris.home.Home;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts Home as the system does, on a device with a known status: battery 57% charging on USB,
 * 3 of 4 GB of memory free (75%), external storage 40% free.
 */
public class HomeRun {

    /**
     * 1 MiB in bytes, long so that large MB counts do not overflow int.
     */
    public static final long MB = 1024L * 1024L;

    private static HomeRun current;

    public final ActivityController<Home> controller;
    public final Home home;

    private HomeRun(ActivityController<Home> controller) {
        this.controller = controller;
        this.home = controller.get();
    }

    public static HomeRun start() {
        // Sent sticky before setup, so Home reads this state as it starts.
        battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 400,000 of 1,000,000 blocks free and available: 40%.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 400_000, 400_000);
        HomeRun run = new HomeRun(Robolectric.buildActivity(Home.class));
        // 3072 of 4096 MB is 75% free; it is set before setup so the first read sees it.
        run.freeMemory(3072, 4096);
        run.controller.setup();
        current = run;
        run.awaitPanels();
        return run;
    }

    /**
     * Waits until the launcher has started every panel: that follows its entry animation, which
     * waits on work off the main thread, so the wait is in real time too.
     */
    public void awaitPanels() {
        ViewGroup plugins = home.findViewById(R.id.plugins);
        // At most 400 rounds: 40 s of clock and at least 10 s of real sleep, after which the test
        // goes on regardless.
        for (int i = 0; i < 400; i++) {
            idle(100);
            // An empty plugins container counts as not started.
            boolean started = plugins.getChildCount() > 0;
            for (int s = 0; s < plugins.getChildCount(); s++) {
                ViewGroup content = plugins.getChildAt(s).findViewById(R.id.content);
                started &= content.getChildCount() > 0;
            }
            if (started) break;
            try {
                // Real time for the work off the main thread, which clock moves do not advance.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Lets the panels settle after their first content appears.
        idle(500);
    }

    /** Home closed, so it hears no more events of the next test. */
    public static void finish() {
        // Pause, stop and destroy are called in lifecycle order.
        if (current != null) current.controller.pause().stop().destroy();
        current = null;
    }

    /** A new battery state, sent as the system sends it (sticky). */
    public static void battery(int level, int status, int plugged) {
        // A scale of 100 makes the level the percent shown.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    public void freeMemory(long availMb, long totalMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availMb * MB;
        info.totalMem = totalMb * MB;
        shadowOf(home.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /**
     * Lets ms of the clock pass in steps of a frame: with the frames paused, each move of the
     * clock draws one frame, so animations advance only as the clock moves in small steps.
     */
    public static void idle(long ms) {
        // Steps of 20 ms, the last one shorter: idle(50) moves 20, 20 and then 10.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(20, ms - t), TimeUnit.MILLISECONDS);
        }
    }

    public BasePluginsLauncher launcher() {
        return (BasePluginsLauncher) home.currentPlugin();
    }

    /** The panel in slot (1-based) of the launcher's plugins container. */
    public View panel(int slot) {
        // Slot 1 is child 0; a slot past the last child gives null.
        return ((ViewGroup) home.findViewById(R.id.plugins)).getChildAt(slot - 1);
    }

    /** Home paused and resumed, as when the user leaves and comes back. */
    public void leaveAndReturn() {
        controller.pause().resume();
        idle(1500);
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether the view shows the text: short figures exactly, longer texts within a line. */
    public static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            // Texts of up to 4 characters must match a line exactly, so "57" does not match "57%";
            // longer texts match within a line.
            if (text.length() <= 4 ? t.equals(text) : t.contains(text)) return true;
        }
        return false;
    }
}
