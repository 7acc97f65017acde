/*
 * Saves one InstantEntity, passes another to InstantRunsHelper.show as the offered runs, and
 * builds the TerminalActivity from the intent that call starts. It then counts both lists: saved
 * runs fill the selected one and offered runs the unselected one. Destroying the screen must post
 * at least one InstantRunChangeEvent, which the subscriber counts.
 */
package com.ss.berris.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.configs.instant.InstantRunsHelper;
import com.ss.berris.terminal.TerminalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent;

/**
 * J12 instant runs: the settings row opens the instant-run screen in TerminalActivity with the
 * saved runs selected and the launcher's offered ones available; leaving it tells the launcher
 * (InstantRunChangeEvent, which Home hands to the plugin's updateInstantRuns).
 */
@RunWith(RobolectricTestRunner.class)
public class InstantRunSettingsTest {

    /**
     * Counts change events received while this test is registered.
     */
    private int changes = 0;

    @Subscribe
    public void onChanged(InstantRunChangeEvent event) {
        changes++;
    }

    @Test
    public void instantRunsShownAndLauncherToldOnLeave() {
        Application app = RuntimeEnvironment.getApplication();
        // The one saved run, so the selected list holds exactly one item.
        new InstantEntity("https://search.example/?q=", "Search", null).save();
        ArrayList<InstantEntity> offered = new ArrayList<>();
        offered.add(new InstantEntity("https://maps.example/?q=", "Maps", null));

        InstantRunsHelper.INSTANCE.show(app, offered);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<TerminalActivity> controller =
                Robolectric.buildActivity(TerminalActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TerminalActivity activity = controller.get();
        RecyclerView selected = activity.findViewById(R.id.selected);
        RecyclerView unselected = activity.findViewById(R.id.unselected);
        assertEquals(1, selected.getAdapter().getItemCount());
        // the offered run and the trailing "add" row
        assertEquals(2, unselected.getAdapter().getItemCount());

        // Registered only after setup, so only events posted on leaving are counted; finally
        // unregisters even when the assertion fails.
        EventBus.getDefault().register(this);
        try {
            controller.pause().stop().destroy();
            // The check accepts more than one event from leaving.
            assertTrue(changes > 0);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
