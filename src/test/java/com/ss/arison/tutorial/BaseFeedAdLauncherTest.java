/*
 * These tests start the Home activity under Robolectric with the Choreographer paused, and move
 * time forward with LauncherScreen.idle. A test decides which ad spaces are due by writing their
 * last display time into InternalConfigs. It then checks Home's window placeholder, its banner,
 * the latest dialog and the campaign counters kept in the same configs.
 * FeedAdsAgent.failLoadsForTests turns ad loads into failures, and tearDown turns this off again.
 * Without that reset, a test that switched failures on would leave them on for the tests after it.
 */
package com.ss.arison.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ss.terminal.LauncherScreen.idle;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.events.PremiumChangedEvent;
import com.ss.berris.home.Home;

import org.greenrobot.eventbus.EventBus;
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
import java.util.Arrays;
import java.util.List;

import adnetwork.FeedAdsAgent;
import kotlin.Unit;
import indi.shinado.piping.config.InternalConfigs;

/**
 * The ads of the terminal launcher in Home, through the ad network's stand-in (its ads load at
 * once, or fail while a test asks): the feed ad window, the banner, the campaign ad when ads have
 * been failing and the offers after an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFeedAdLauncherTest {

    /**
     * These are ad space numbers, and each one is joined to "ad_space_" to make a config key. For
     * example, FEED gives "ad_space_8".
     */
    private static final int FEED = 8, BANNER = 17, CAMPAIGN = 23, PREVIEW = 24;

    @Before
    public void setUp() {
        // With the Choreographer paused, frame callbacks run only when idle moves the clock
        // forward, so each test decides when they run.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        FeedAdsAgent.failLoadsForTests(false);
    }

    private static InternalConfigs configs() {
        return new InternalConfigs(RuntimeEnvironment.getApplication());
    }

    /** The ad space was last shown long ago: its cooldown is over. */
    private static void longAgo(int space) {
        // A last display time of 1 ms after the epoch is far older than any cooldown.
        configs().updateCampaignLastDisplayTimeLong("ad_space_" + space, 1L);
    }

    private static ActivityController<Home> start() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // The 6000 ms idle lets the launcher's delayed ad loading finish before the asserts run.
        idle(6000);
        return controller;
    }

    private static ViewGroup windows(Home home) {
        return home.findViewById(R.id.new_window_place_holder);
    }

    @Test
    public void aFeedAdOpensInAWindowOnResumeAndClosesWhenTheUserBecomesPremium() {
        longAgo(FEED);
        Home home = start().get();
        assertEquals(1, windows(home).getChildCount());
        // The window's content view must hold exactly one child, the ad.
        assertEquals(1, ((ViewGroup) windows(home).getChildAt(0).findViewById(R.id.content)).getChildCount());

        EventBus.getDefault().post(new PremiumChangedEvent(true));
        // This is checked right after post with no idle, so the window must be removed on the
        // posting thread.
        assertEquals(0, windows(home).getChildCount());
    }

    @Test
    public void closingAnAdWindowOffersPremiumThenTheRemoveAdsOfferWhichStaysUnpaid() {
        longAgo(FEED);
        ActivityController<Home> controller = start();
        Home home = controller.get();
        windows(home).getChildAt(0).findViewById(R.id.btn_close).performClick();
        idle(500);
        // Closing the first ad window shows the go-premium offer, and that offer's display count
        // becomes 1.
        assertEquals(1, configs().getCampaignDisplayTimes("go_premium_after_resume_ads"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.dismiss();

        // The first show wrote a new last display time, so the feed space must be made due again
        // before pause and resume can load another ad.
        longAgo(FEED);
        controller.pause().resume();
        idle(6000);
        assertEquals(1, windows(home).getChildCount());
        windows(home).getChildAt(0).findViewById(R.id.btn_close).performClick();
        idle(500);
        // On the second close the remove-ads offer shows instead. The go-premium count stays at 1,
        // and the user is still not premium because nothing was paid.
        assertEquals(1, configs().getCampaignDisplayTimes("removeAdSkip"));
        assertEquals(1, configs().getCampaignDisplayTimes("go_premium_after_resume_ads"));
        assertFalse(home.isPremium());
    }

    @Test
    public void aMissingFeedAgentFailsItsLoadSoTheNextLoadRuns() {
        BaseFeedAdLauncher launcher = (BaseFeedAdLauncher) start().get().currentPlugin();
        List<String> calls = new ArrayList<>();
        // A null agent must report a failure, and a real agent loads. The callbacks are Kotlin
        // function types, so they return Unit.INSTANCE. The recorded order ("failed", then
        // "loaded") shows that the failed load did not block the next one.
        launcher.loadFeedAd(null, FEED, "", ad -> { calls.add("loaded"); return Unit.INSTANCE; },
                () -> { calls.add("failed"); return Unit.INSTANCE; });
        launcher.loadFeedAd(new FeedAdsAgent(), FEED, "", ad -> { calls.add("loaded"); return Unit.INSTANCE; },
                () -> { calls.add("failed"); return Unit.INSTANCE; });
        idle(500);
        assertEquals(Arrays.asList("failed", "loaded"), calls);
    }

    @Test
    public void withoutAFeedAdASponsoredBannerShowsAndItsCloseHidesIt() {
        // Only the banner space is due, not the feed space, so no ad window should open.
        longAgo(BANNER);
        Home home = start().get();
        ViewGroup banner = home.findViewById(R.id.banner_placeholder);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("SPONSORED", ((TextView) banner.findViewById(R.id.tabs_title)).getText().toString());
        assertEquals(0, windows(home).getChildCount());

        banner.findViewById(R.id.tabs_close).performClick();
        idle(500);
        // The close button both hides the banner placeholder and removes its children.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void whenAdLoadsHaveBeenFailingTheCampaignAdShowsAndTheUnpaidPreviewOfferIsSkipped() {
        FeedAdsAgent.failLoadsForTests(true);
        longAgo(FEED);
        longAgo(CAMPAIGN);
        longAgo(PREVIEW);
        ActivityController<Home> controller = start();
        Home home = controller.get();
        // While loads are failing, the first start shows no window.
        assertEquals(0, windows(home).getChildCount());

        // the ads have been failing: the campaign ad loads, and a loaded ad resets the count
        FeedAdsAgent.failLoadsForTests(false);
        controller.pause().resume();
        idle(6000);
        assertEquals(1, windows(home).getChildCount());
        // The campaign space's time has moved past 1, so it was shown. The preview space still
        // holds 1, so it was skipped. The fail counter is back to 0 after an ad loaded.
        assertTrue(configs().getCampaignLastDisplayTime("ad_space_" + CAMPAIGN) > 1L);
        assertEquals(1L, configs().getCampaignLastDisplayTime("ad_space_" + PREVIEW));
        assertEquals(0, configs().getAdFailedCounting());
    }
}
