/*
 * Runs the tutorial's console-layout step twice in a dialog and records what it sends out. Each
 * tapped layout posts a ConsoleStyleChangeEvent with its index, which this test receives as an
 * EventBus subscriber. The step then reports the user's choice to its callback. The apply button
 * reports true and keeps the style in the configs, while skip reports false and restores the
 * default style from resources.
 */
package com.ss.berris.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.arison.events.ConsoleStyleChangeEvent;

import indi.shinado.piping.config.InternalConfigs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The console step previews each picked layout to the launcher; apply keeps it, skip puts the
 * default back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleStepTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> previews = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();

    @Subscribe
    public void onConsoleStyle(ConsoleStyleChangeEvent event) {
        // Records each layout index the step previews, in the order posted.
        previews.add(event.getIndex());
    }

    @After
    public void tearDown() {
        // The default EventBus is shared by every test, so this instance is removed to stop it
        // receiving events later.
        EventBus.getDefault().unregister(this);
    }

    private Dialog startAndPick(int index) {
        // Each call starts a fresh step and adds the boolean it reports to results.
        new ConsoleStep(activity, true).start(false, r -> { results.add(r); return kotlin.Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.tutorial_rv);
        // The dialog's list is never laid out here, so a fixed 400 by 800 measure and layout are
        // forced to create child views that can be tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 800);
        // Child index matches item position because the list has just been laid out from its top.
        View item = rv.getChildAt(index);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void previewReachesTheLauncherApplyKeepsItSkipReverts() {
        EventBus.getDefault().register(this);
        InternalConfigs configs = new InternalConfigs(activity);

        Dialog first = startAndPick(1);
        assertEquals(List.of(1), previews);
        // The button with this id is the step's apply action.
        first.findViewById(R.id.btn_earn_points).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);
        // Applying layout 1 saves console style 1.
        assertEquals(1, configs.getConsoleStyle());

        Dialog second = startAndPick(2);
        assertEquals(List.of(1, 2), previews);
        second.findViewById(R.id.btn_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), results);
        // Skipping after previewing layout 2 brings back the resource default and does not keep 2.
        assertEquals(activity.getResources().getInteger(R.integer.df_consoleStyle), configs.getConsoleStyle());
    }
}
