/*
 * Checks the theme preview overlay that Home holds in theme_preview_container, driving the
 * A3isTerminalHome plugin directly. showConfigChangedPreview takes two Kotlin lambdas that the yes
 * and no buttons run, and either button removes the overlay. A restore must keep the next
 * accept("theme") from adding a preview, while accept("theme") otherwise adds one whose keep and
 * more buttons each close it and open a dialog.
 */
package com.ss.arison.multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ss.terminal.LauncherScreen.idle;

import android.app.Dialog;
import android.view.ViewGroup;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.home.Home;
import com.ss.terminal.A3isTerminalHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * The preview overlays the terminal launcher in Home shows a user without pro.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseThemePreviewLauncherTest {

    @Before
    public void setUp() {
        // Frames run only as idle moves the clock, so overlay changes made by clicks are checked
        // after explicit idles where animations are involved.
        ShadowChoreographer.setPaused(true);
    }

    private static Home start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(2000);
        return home;
    }

    @Test
    public void aChangedConfigIsAppliedOrRestoredAndARestoreSkipsTheNextPreview() {
        Home home = start();
        // The cast fails with a ClassCastException if Home runs another launcher plugin.
        A3isTerminalHome launcher = (A3isTerminalHome) home.currentPlugin();
        ViewGroup container = home.findViewById(R.id.theme_preview_container);
        // The AtomicReference is a mutable holder the lambdas can capture; starting at "none"
        // shows whether either lambda ran.
        AtomicReference<String> chosen = new AtomicReference<>("none");

        // Kotlin function types returning Unit need Unit.INSTANCE returned from Java lambdas.
        launcher.showConfigChangedPreview(() -> { chosen.set("apply"); return Unit.INSTANCE; },
                () -> { chosen.set("restore"); return Unit.INSTANCE; });
        assertEquals(1, container.getChildCount());
        container.findViewById(R.id.btn_yes).performClick();
        assertEquals("apply", chosen.get());
        assertEquals(0, container.getChildCount());

        launcher.showConfigChangedPreview(() -> { chosen.set("apply"); return Unit.INSTANCE; },
                () -> { chosen.set("restore"); return Unit.INSTANCE; });
        container.findViewById(R.id.btn_no).performClick();
        assertEquals("restore", chosen.get());
        assertEquals(0, container.getChildCount());
        // Called right after the restore, this accept must add no preview.
        launcher.accept("theme");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aPreviewedThemeOffersToKeepItsColoursOrSeeMoreThemes() {
        Home home = start();
        A3isTerminalHome launcher = (A3isTerminalHome) home.currentPlugin();
        ViewGroup container = home.findViewById(R.id.theme_preview_container);

        launcher.accept("theme");
        assertEquals(1, container.getChildCount());
        // Keep closes the preview and opens the colour templates dialog, found by its
        // colorRecyclerView.
        container.findViewById(R.id.btn_keep).performClick();
        idle(300);
        assertEquals(0, container.getChildCount());
        Dialog templates = ShadowDialog.getLatestDialog();
        assertTrue(templates.isShowing());
        assertNotNull(templates.findViewById(R.id.colorRecyclerView));

        // A second accept in the same test shows a preview again, since no restore came before it.
        launcher.accept("theme");
        container.findViewById(R.id.btn_more).performClick();
        idle(300);
        assertEquals(0, container.getChildCount());
        Dialog themes = ShadowDialog.getLatestDialog();
        assertTrue(themes.isShowing());
        assertNotNull(themes.findViewById(R.id.promotion_title));
    }
}
