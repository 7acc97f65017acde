/*
 * Exercises Home's interstitial handling and AdConfig's remote-config lookups under Robolectric.
 * FirebaseRemoteConfig values are set with setValueForTests and cleared after each test. The first
 * test posts InterstitialAdEvent and RestartEvent on the default EventBus and checks that Home
 * defers replacing its current plugin until the ad dialog is dismissed. The others read ad unit
 * ids and enabled flags straight from AdConfig, and compare AdsProvider's agents with the class
 * names ProFeatures reports.
 */
package com.ss.berris.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ss.berris.InterstitialAdEvent;
import com.ss.berris.home.Home;
import com.ss.berris.impl.ProFeatures;
import com.ss.common.ads.AdsProvider;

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

import java.util.concurrent.TimeUnit;

import config.RemoteConfigManager;
import indi.shinado.piping.config.RestartEvent;

/**
 * Home's interstitial ads, the ad units they load and the ad agents the app makes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {

    /**
     * Kept in a field so tearDown can drive Home to destroy even when an assertion fails midway.
     */
    private ActivityController<Home> controller;

    @Before
    public void setUp() {
        // With the choreographer paused, frame callbacks wait for the looper clock to move, so
        // idle(ms) decides how far animations and layouts get.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Null when a test built no Home.
        if (controller != null) controller.pause().stop().destroy();
        // The test values live outside any one test, so they are cleared to stop one test's flags
        // from reaching the next.
        FirebaseRemoteConfig.clearValuesForTests();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void anEnabledInterstitialShowsAndARestartWaitsUntilItIsClosed() {
        // Set before Home is built, so the default placement counts as enabled.
        FirebaseRemoteConfig.setValueForTests("adEnabledOnResume", "true");
        controller = Robolectric.buildActivity(Home.class).setup();
        // Two seconds lets Home's delayed startup work finish before its plugin is read.
        idle(2000);
        Home home = controller.get();
        // Kept to compare identity after the restart.
        Object launcher = home.currentPlugin();

        EventBus.getDefault().post(new InterstitialAdEvent(AdConfig.Companion.defaultPlacement(), "test", false));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(home.isDisplayingAd());

        // A restart while the ad is showing: half a second later the plugin is still the same
        // object, so the restart waits.
        EventBus.getDefault().post(new RestartEvent());
        idle(500);
        assertSame(launcher, home.currentPlugin());

        // Dismissing the ad releases the pending restart, and a new plugin instance replaces the
        // old one.
        ad.dismiss();
        idle(500);
        assertFalse(home.isDisplayingAd());
        assertNotSame(launcher, home.currentPlugin());
    }

    @Test
    public void anAdUnitIsTheRemoteIdOfThisPackageElseTheBundledOne() {
        Context app = RuntimeEnvironment.getApplication();
        int rewardVideo = AdConfig.Companion.getRewardVideo();
        // With no remote value, the bundled unit name "reward_video" is returned.
        assertEquals("reward_video", AdConfig.Companion.getAdId(app, rewardVideo));

        // The remote key is the reward video key, "_" and this package's postfix; a value under
        // that key overrides the bundled id.
        String key = RemoteConfigManager.ConfigKey.rewardVideoId() + "_" + ProFeatures.getAdKeyPostfix(app);
        FirebaseRemoteConfig.setValueForTests(key, "remote_reward_unit");
        assertEquals("remote_reward_unit", AdConfig.Companion.getAdId(app, rewardVideo));

        // The default placement is off until "adEnabledOnResume" is "true", the same flag the
        // first test sets.
        assertFalse(AdConfig.Companion.isEnabled(AdConfig.Companion.defaultPlacement()));
        FirebaseRemoteConfig.setValueForTests("adEnabledOnResume", "true");
        assertTrue(AdConfig.Companion.isEnabled(AdConfig.Companion.defaultPlacement()));
    }

    @Test
    public void theAdAgentsAreTheClassesTheBuildNames() {
        // Each agent's runtime class must match the class name ProFeatures reports; the
        // interstitial and feed agents come from the instance, the banner and rewarded ones from
        // the companion.
        assertEquals(ProFeatures.getInterstitialAdClassName(), AdsProvider.instance.getInterstitial().getClass().getName());
        assertEquals(ProFeatures.getAdsAgentClassName(), AdsProvider.instance.getFeedAdsAgent().getClass().getName());
        assertEquals(ProFeatures.getBannerAdsAgentClassName(), AdsProvider.Companion.getBanner().getClass().getName());
        assertEquals(ProFeatures.getRewardedAdClassName(), AdsProvider.Companion.rewarded().getClass().getName());
    }
}
