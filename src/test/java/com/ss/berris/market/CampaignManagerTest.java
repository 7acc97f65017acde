/*
 * Tests the campaign engine through Home.displayCampaign. Each test first supplies its campaign
 * lists as JSON through FirebaseRemoteConfig test values, then starts the activity. Banner
 * campaigns are added to a FrameLayout the test owns, and each display's outcome is captured
 * through the shown and failed callbacks. Full-screen campaigns are seen as the intent Home
 * starts. tearDown destroys the activity held by the controller and clears the remote values so
 * lists do not carry into the next test.
 */
package com.ss.berris.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ss.a2is.sylas.pro.R;
import com.ss.berris.home.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Campaigns as the launcher asks Home for them: a banner in a launcher view, or a full-screen
 * campaign, chosen by the campaign engine from the remote campaign list.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignManagerTest {

    /**
     * Set by start(); the resume test drives the lifecycle through it, and tearDown destroys its
     * activity.
     */
    private ActivityController<Home> controller;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Null when a test never started Home.
        if (controller != null) controller.pause().stop().destroy();
        FirebaseRemoteConfig.clearValuesForTests();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Every test sets its remote values before calling this.
     */
    private Home start() {
        controller = Robolectric.buildActivity(Home.class).setup();
        idle(2000);
        return controller.get();
    }

    private static String campaign(String id, String url, int interval) {
        return "{\"id\":\"" + id + "\",\"banner\":\"drawable://theme_placeholder\",\"title\":\"Title " + id
                + "\",\"content\":\"Content\",\"cta\":\"Go\",\"url\":\"" + url + "\",\"interval\":" + interval
                + ",\"maxTries\":3}";
    }

    /**
     * Requests a banner times times into the same parent. On success the shown callback reads the
     * title of the last child, which is the banner just added; on failure it records "failed". The
     * outcomes come back in call order.
     */
    private static List<String> displayBanners(Home home, FrameLayout parent, int times) {
        List<String> outcomes = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            home.displayCampaign(parent, "campaign_banner", "test",
                    () -> { outcomes.add(((TextView) parent.getChildAt(parent.getChildCount() - 1)
                            .findViewById(R.id.campaign_title)).getText().toString()); return kotlin.Unit.INSTANCE; },
                    () -> { outcomes.add("failed"); return kotlin.Unit.INSTANCE; },
                    () -> kotlin.Unit.INSTANCE);
        }
        return outcomes;
    }

    @Test
    public void theEngineShowsTheLeastShownReadyCampaignAndWaitsItsInterval() {
        FirebaseRemoteConfig.setValueForTests("campaign_banner",
                "[" + campaign("a", "CODE-A", 60) + "," + campaign("b", "CODE-B", 60) + "]");
        Home home = start();
        FrameLayout parent = new FrameLayout(home);

        // Neither campaign has been shown, so a then b are shown; on the third call both are
        // inside their 60 interval, so it fails and adds no view, leaving two children.
        assertEquals(List.of("Title a", "Title b", "failed"), displayBanners(home, parent, 3));
        assertEquals(2, parent.getChildCount());
    }

    @Test
    public void aBannerButtonCopiesItsCodeOrShowsItsDialogAndHidesTheCampaign() {
        FirebaseRemoteConfig.setValueForTests("campaign_banner", "["
                + campaign("code", "CODE-1", 0) + ","
                + campaign("dialog", "dialog://x?title=Hello&content=World", 0) + "]");
        Home home = start();
        FrameLayout parent = new FrameLayout(home);
        List<String> clicks = new ArrayList<>();

        // Interval 0 lets both show at once, in list order.
        assertEquals(List.of("Title code", "Title dialog"), displayBanners(home, parent, 2));
        // The code banner's button copies its url, CODE-1, to the clipboard.
        parent.getChildAt(0).findViewById(R.id.button_cta).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        parent.getChildAt(1).findViewById(R.id.button_cta).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("World", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // clicked campaigns are not persistent: neither shows again
        assertEquals(List.of("failed"), displayBanners(home, parent, 1));
    }

    @Test
    public void aFullScreenCampaignStartsTheCampaignScreen() {
        // Only the full-screen key is configured, with a single campaign.
        FirebaseRemoteConfig.setValueForTests("campaign_resume", "[" + campaign("full", "CODE", 0) + "]");
        Home home = start();
        List<String> after = new ArrayList<>();

        // Launching the campaign screen must not run the after callback yet; the chosen Campaign
        // travels in the "campaign" extra.
        home.displayCampaign("campaign_resume", "test", () -> { after.add("then"); return kotlin.Unit.INSTANCE; });
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(InterstitialCampaignActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("full", ((Campaign) started.getSerializableExtra("campaign")).getId());
        assertTrue(after.isEmpty());
    }

    @Test
    public void aResumeWithoutAnAdShowsTheResumeCampaign() {
        // With the resume ad flag on, the flavor group written below decides what the resume
        // shows.
        FirebaseRemoteConfig.setValueForTests("shouldDisplayAdOnResume", "true");
        FirebaseRemoteConfig.setValueForTests("campaign_resume", "[" + campaign("back", "CODE", 0) + "]");
        // the control group of the resume experiment
        RuntimeEnvironment.getApplication().getSharedPreferences("app_flavor", Context.MODE_PRIVATE)
                .edit().putString("group", "A").commit();
        Home home = start();
        // Drops intents started during setup so the next one read is the one the resume starts.
        shadowOf(home).clearNextStartedActivities();

        // Pause then resume stands for a return to the app; half a second of idling lets the
        // campaign launch.
        controller.pause().resume();
        idle(500);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(InterstitialCampaignActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("back", ((Campaign) started.getSerializableExtra("campaign")).getId());
    }
}
