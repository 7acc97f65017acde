package com.ss.berris.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.ss.a2is.sylas.pro.R;
import com.ss.berris.home.Home;
import com.ss.berris.terminal.TerminalActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What a person does on the settings screens, for the settings tests: open them the way the app
 * does, find a row of the settings list by its title string and tap it, pick an entry of a
 * chooser, a colour, or type into a text dialog. Not a test itself.
 */
final class SettingsScreen {

    private SettingsScreen() {
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms of simulated time and runs what falls due; nothing
        // waits in real time.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Controllers of every Activity built here. open() adds at the front, so closeAll() destroys
     * the newest first and Home last. The list is static and shared across tests, so closeAll()
     * must run after each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    static Home startHome() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        started.add(controller);
        // Two seconds of looper time for Home's delayed start-up work.
        idle(2000);
        return controller.get();
    }

    /** Ends the Activities a test started, so their launchers leave the event bus. */
    static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                // Lifecycle steps run in the order the system uses.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        started.clear();
    }

    /** Builds and shows the Activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, and the class is loaded by that name.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(0, controller);
        idle(500);
        return controller.get();
    }

    /**
     * Home's config entry: the quick config overlay (HomeConfigActivity), whose last row, "all
     * settings", has Home open the whole settings list (ConfigFragment in its TerminalActivity).
     */
    static TerminalActivity openAllSettingsFromHome(Home home) throws ClassNotFoundException {
        HomeConfigActivity overlay = openQuickConfig(home);
        // Position 6, the last row, is "all settings".
        tapItem(overlay.findViewById(R.id.recyclerView), 6);
        idle(500);
        Intent intent = nextStarted();
        assertNotNull("Home opens the settings", intent);
        return open(intent);
    }

    static HomeConfigActivity openQuickConfig(Home home) throws ClassNotFoundException {
        // Clears older intents so the next one is the overlay that home.config() starts.
        drainStarted();
        home.config();
        Intent intent = nextStarted();
        assertEquals(HomeConfigActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** A finger's tap on the item at the given adapter position of a list. */
    static void tapItem(RecyclerView list, int position) {
        View item = itemView(list, position);
        // The centre of the item; getX and getY are relative to the list, which is where the
        // events are sent.
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Lifted 50 ms after the press, at the same spot, so it reads as a tap and not a drag.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // Obtained events go back to the pool once dispatched.
        down.recycle();
        up.recycle();
        // past the double-tap timeout, so that a next tap is a tap of its own
        idle(400);
    }

    static View itemView(RecyclerView list, int position) {
        // Scroll, then idle for layout, because a holder is found only for a row that is laid out.
        list.scrollToPosition(position);
        idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder is null when the row is off screen.
        assertNotNull("row " + position + " is shown", holder);
        return holder.itemView;
    }

    static RecyclerView settingsList(FragmentActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    static ConfigAdapter adapter(FragmentActivity activity) {
        return (ConfigAdapter) settingsList(activity).getAdapter();
    }

    /** The position of the settings row titled with the given string, -1 when there is none. */
    static int position(FragmentActivity activity, int title) {
        ConfigAdapter adapter = adapter(activity);
        for (int i = 0; i < adapter.getData().size(); i++) {
            // A row's id is its title string resource.
            if (adapter.getData().get(i).getId() == title) {
                return i;
            }
        }
        return -1;
    }

    static ConfigItem item(FragmentActivity activity, int title) {
        int position = position(activity, title);
        assertTrue("a row " + activity.getString(title), position >= 0);
        return adapter(activity).getData().get(position);
    }

    /** Taps the row titled with the given string (its switch flips, its chooser or dialog opens). */
    static void tapRow(FragmentActivity activity, int title) {
        int position = position(activity, title);
        assertTrue("a row " + activity.getString(title), position >= 0);
        // Clicks the row view directly instead of sending touch events.
        itemView(settingsList(activity), position).performClick();
        idle(100);
    }

    /** Picks the entry at index of the chooser a list row opened. */
    static void choose(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // With no view to reuse, a fresh row view is built for the index and clicked.
        list.getAdapter().getView(index, null, list).performClick();
        idle(100);
    }

    /** Picks the colour in the colour picker that a colour row opened, and confirms it. */
    static void pickColor(int color) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = findPicker(dialog.getWindow().getDecorView());
        assertNotNull("a colour picker", picker);
        // Sets the picker's colour without touching it, and the positive button then confirms it.
        picker.setInitialColor(color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /**
     * Depth-first search for the first colour picker under the view, or null when there is none.
     */
    private static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ColorPickerView found = findPicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into the text dialog (PasswordDialog) shown last and presses OK. */
    static void enterText(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.config_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Forgets the Activities started so far, so that the next one is the one a tap starts. */
    static void drainStarted() {
        // Each call removes one started intent; the loop ends at the first null.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    static Intent nextStarted() {
        // Null when nothing has been started since the last drain.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
