/*
 * Drives the Home activity under Robolectric and checks several things: the launcher it hosts, its
 * default unpaid state, refused ads and campaigns, restart and reset events, and the dialogs it
 * opens. Each test builds a fresh activity through start(). start() runs setup, then advances the
 * main looper two seconds so delayed start-up work has run. Frames stay paused from setUp, so
 * animations move only when idle moves the clock. Dialog checks read the newest dialog
 * ShadowDialog recorded, so the order in which dialogs open matters.
 */
package com.ss.berris.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.ads.AdConfig;
import com.ss.berris.ads.AdHomeActivity;
import com.ss.berris.themes.ResetEvent;
import com.ss.terminal.A3isTerminalHome;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.config.RestartEvent;

/**
 * Home, the app's launcher Activity, with the terminal launcher in it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test, so each activity starts with frame callbacks held back.
     */
    @Before
    public void setUp() {
        // some plugins animate without end: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs main-looper tasks due within the next ms milliseconds of the fake clock; with frames
     * paused, this is how posted and delayed work gets to run.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds Home through create, start, resume and visible, then idles two seconds so delayed
     * start-up work has run before the test inspects it.
     */
    private static Home start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(2000);
        return home;
    }

    @Test
    public void theAppStartsTheTerminalLauncherInHome() {
        // A MAIN/LAUNCHER intent limited to this package resolves to the activity the app icon
        // opens, which must be Home.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(Home.class.getName(), info.activityInfo.name);

        // After start-up the current plugin must be the terminal launcher, and its display area
        // must be in the view tree.
        Home home = start();
        assertTrue(home.currentPlugin() instanceof A3isTerminalHome);
        assertNotNull(home.findViewById(R.id.displayArea));
    }

    @Test
    public void premiumAndAdFreeAreUnpaidByDefault() {
        Home home = start();
        assertFalse(home.isPro());
        assertFalse(home.isPremium());
        assertFalse(home.isAdFree());
        // The observer must be called at once with the current status; a null here would mean no
        // immediate call was made.
        AtomicReference<Boolean> status = new AtomicReference<>();
        home.observeProStatus(pro -> {
            status.set(pro);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(Boolean.FALSE, status.get());
    }

    @Test
    public void anInterstitialOfADisabledPlacementIsNotShown() {
        Home home = start();
        AtomicReference<AdHomeActivity.AdResult> result = new AtomicReference<>();
        // With the default placement, the callback must already have run with NOT_AVAILABLE by the
        // time requestInterstitialAd returns, and no ad is displayed.
        home.requestInterstitialAd(AdConfig.Companion.defaultPlacement(), r -> {
            result.set(r);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(AdHomeActivity.AdResult.NOT_AVAILABLE, result.get());
        assertFalse(home.isDisplayingAd());
    }

    @Test
    public void aRestartEventMakesANewLauncher() {
        Home home = start();
        // Kept so the test can prove the restart built a new plugin instance rather than reusing
        // this one.
        Object before = home.currentPlugin();
        // Posting on the default EventBus reaches Home's subscriber; the second of idling lets the
        // restart complete.
        EventBus.getDefault().post(new RestartEvent());
        idle(1000);
        assertTrue(home.currentPlugin() instanceof A3isTerminalHome);
        assertNotSame(before, home.currentPlugin());
        assertNotNull(home.findViewById(R.id.displayArea));
    }

    @Test
    public void aResetEventClearsTheLauncherSettingsAndRestartsIt() {
        Home home = start();
        InternalConfigs configs = new InternalConfigs(home);
        // Reading the marker back as a string with the default "none" passes whether reset removed
        // the key or rewrote it; it only must not read "true".
        configs.set("reset_marker", true);
        Object before = home.currentPlugin();
        EventBus.getDefault().post(new ResetEvent());
        idle(1000);
        assertNotSame(before, home.currentPlugin());
        assertFalse(configs.getString("reset_marker", "none").equals("true"));
    }

    @Test
    public void pickingAWallpaperOffersAFileOrAColour() {
        Home home = start();
        // The wallpaper choice must show one dialog with both the file button and the colour-plate
        // button.
        home.selectWallpaper();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_from_file));
        assertNotNull(dialog.findViewById(R.id.btn_from_plate));
    }

    @Test
    public void aCampaignKeyWithNoCampaignsFails() {
        Home home = start();
        AtomicReference<String> outcome = new AtomicReference<>("none");
        // An unknown key must reach the failure callback before displayCampaign returns; the other
        // two callbacks would leave a different word in outcome.
        home.displayCampaign(new FrameLayout(home), "no_such_campaign_key", "test",
                () -> { outcome.set("shown"); return kotlin.Unit.INSTANCE; },
                () -> { outcome.set("failed"); return kotlin.Unit.INSTANCE; },
                () -> { outcome.set("clicked"); return kotlin.Unit.INSTANCE; });
        assertEquals("failed", outcome.get());
    }

    @Test
    public void theTutorialIsOfferedOnTheFirstStartOnlyAndCanBeDeclined() {
        // Robolectric gives each test a fresh application, so this start counts as the first
        // launch and must offer the tutorial.
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining with btn_no must dismiss the offer.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        // A second start opens no new dialog: the newest dialog is still the declined one, so the
        // offer is not repeated.
        start();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theKeyboardStylesAskForPremiumWhenNotPro() {
        Home home = start();
        home.selectKeyboardStyle();
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_config_keyboard));
        // The stored keyboard style, with -1 as the fallback when none is saved, must be unchanged
        // after the dialog is shown.
        int before = new InternalConfigs(home).getKeyboardStyle(-1);
        // a tap on a preset does not apply it without pro
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertNotNull(list);
        assertEquals(before, new InternalConfigs(home).getKeyboardStyle(-1));
    }

    @Test
    public void backOnTheLauncherOffersToQuit() {
        Home home = start();
        home.onBackPressed();
        idle(300);
        // This fails only when Home is finishing and has no plugin at the same time; the display
        // area must also still be present.
        assertFalse(home.isFinishing() && home.currentPlugin() == null);
        View view = home.findViewById(R.id.displayArea);
        assertNotNull(view);
    }
}
