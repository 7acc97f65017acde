/*
 * Robolectric tests of Home's offer, billing and configuration paths. Test hooks on billing,
 * remote config and the ad agents set up each case. tearDown clears them after finishing the
 * activity, so one test's fake purchase or forced ad failure does not carry into the next. Most
 * tests start Home, trigger an entry point such as a launch intent, a bridge method, an event or a
 * button, advance the paused looper clock, and then read the latest dialog or the next started
 * intent. Callbacks from Home's Kotlin API are collected into lists, so both their order and their
 * absence can be asserted.
 */
package com.ss.berris.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.PurchaseManager.PurchaseResult2;
import com.ss.berris.ViewProvider;
import com.ss.berris.ads.AdConfig;
import com.ss.berris.ads.AdHomeActivity;
import com.ss.berris.analytics.AnalyticsHub;
import com.ss.berris.analytics.AnalyticsListener;
import com.ss.berris.configs.HomeConfigActivity;
import com.ss.berris.configs.KeyboardConfigActivity;
import com.ss.berris.configs.StartConfigEvent;
import com.ss.berris.impl.AppSettings;
import com.ss.berris.store.EarnPointFragment;
import com.ss.berris.themes.ThemeStoreFragment;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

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
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.activeandroid.query.Select;
import com.ss.berris.saas.LCObject;
import com.ss.berris.themes.Theme2;
import indi.shinado.piping.bridge.IConfigBridge;
import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.config.RestartEvent;
import indi.shinado.piping.saas.ISucceedCallback;
import indi.shinado.piping.saas.SaasFactory;

import adnetwork.FeedAdsAgent;
import adnetwork.RewardedVideoAgent;
import billing.BillingSkus;
import billing.EarnPointActivity;
import fcm.FcmPayload;
import playbilling.PlayBilling;

/**
 * Home's offers and screens: launch-intent commands, billing and premium, the upsell API the
 * launcher calls, the theme strip, configuration, rate us and the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOffersTest {

    /**
     * Held so tests can push new intents and cycle pause and resume, and so tearDown can destroy
     * the activity.
     */
    private ActivityController<Home> controller;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // The static test state is cleared after every test, including tests that never set it.
        PlayBilling.clearPurchasesForTests();
        FirebaseRemoteConfig.clearValuesForTests();
        FeedAdsAgent.failLoadsForTests(false);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private Home start() {
        controller = Robolectric.buildActivity(Home.class).setup();
        idle(2000);
        return controller.get();
    }

    private static Intent nextStarted(Home home) {
        // Pops the oldest intent Home started. Each call consumes one, so the calls must follow
        // the launches in order.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launchFlagsOpenTheThemeStripOrTheUnlockOffer() {
        Home home = start();

        // newIntent delivers the extra to the running Home through onNewIntent instead of
        // recreating it.
        controller.newIntent(new Intent().putExtra("flag", FcmPayload.FLAG_THEMES_3));
        idle(500);
        Dialog themes = ShadowDialog.getLatestDialog();
        assertTrue(themes.isShowing());
        assertEquals(home.getString(R.string.apply_theme),
                ((TextView) themes.findViewById(R.id.promotion_title)).getText().toString());
        // The strip's call-to-action starts a screen whose "fragment" extra names
        // ThemeStoreFragment.
        themes.findViewById(R.id.promotion_cta).performClick();
        assertEquals(ThemeStoreFragment.class.getName(), nextStarted(home).getStringExtra("fragment"));
        // Dismissed so the next latest-dialog lookup cannot return it.
        themes.dismiss();

        // the unlock push offers premium; the purchase does not complete, so nothing is unlocked
        controller.newIntent(new Intent().putExtra("flag", FcmPayload.FLAG_UNLOCK));
        idle(500);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The unlock flag must open a new dialog, not reuse the theme strip.
        assertNotSame(themes, offer);
        offer.findViewById(R.id.btn_go_premium).performClick();
        idle(500);
        assertFalse(home.isPro());
        // The failed attempt still leaves shouldBlockOnResume set.
        assertTrue(home.getShouldBlockOnResume());
    }

    @Test
    public void launchActionsPreviewTheAppliedThemeOrStartTheTutorial() {
        Intent apply = new Intent(RuntimeEnvironment.getApplication(), Home.class)
                .putExtra("action", RestartEvent.ACTION_APPLY_THEME)
                .putExtra("extraValues", "https://images.launcher.example/7.png");
        // Here the action comes in the launch intent itself, so it is handled during setup and not
        // through onNewIntent.
        controller = Robolectric.buildActivity(Home.class, apply).setup();
        idle(2000);
        Home home = controller.get();
        ViewGroup previews = home.findViewById(R.id.theme_preview_container);
        // Exactly one preview view is added for the theme, and it carries a keep button.
        assertEquals(1, previews.getChildCount());
        assertNotNull(previews.findViewById(R.id.btn_keep));

        controller.newIntent(new Intent().putExtra("action", RestartEvent.TUTORIAL));
        idle(500);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertNotNull(page.findViewById(R.id.tutorial_rv));
    }

    @Test
    public void aRecordedPremiumPurchaseMakesHomePremiumAndTakesTheAdsAway() {
        FirebaseRemoteConfig.setValueForTests("adEnabledOnResume", "true");
        // Records a premium purchase before Home starts, so the billing state is present during
        // startup.
        PlayBilling.setPurchaseForTests(BillingSkus.SKU_PREMIUM, "GPA.1234-5678-9012-34567");
        Home home = start();

        assertTrue(home.isPremium());
        assertTrue(home.isAdFree());
        AtomicReference<AdHomeActivity.AdResult> result = new AtomicReference<>();
        // Even with on-resume ads switched on in remote config, an ad-free user gets
        // NOT_AVAILABLE, and synchronously, since the assert follows with no idle.
        home.requestInterstitialAd(AdConfig.Companion.defaultPlacement(), r -> {
            result.set(r);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(AdHomeActivity.AdResult.NOT_AVAILABLE, result.get());
    }

    @Test
    public void aPurchaseAttemptThatNeverCompletedIsReportedOnStart() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the attempt flag before start, as an unfinished purchase flow would leave it.
        new AppSettings(app).setPurchaseAttempt(true);
        Home home = start();

        // shown before the first start's tutorial offer
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(home.getString(R.string.has_purchase_attempt), message.getText().toString());
        // Reporting clears the flag and grants nothing.
        assertFalse(new AppSettings(home).hasPurchaseAttempt());
        assertFalse(home.isPremium());
    }

    @Test
    public void theUpsellEndsUnpaidAndAnAdUnlocksOnlyWhenItsRewardIsGranted() {
        Home home = start();

        List<PurchaseResult2> purchases = new ArrayList<>();
        home.requestPurchase(false, "test", r -> {
            purchases.add(r);
            return kotlin.Unit.INSTANCE;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go_premium).performClick();
        idle(500);
        // Clicking go premium with no purchase recorded ends in exactly one PURCHASE_FAILED.
        assertEquals(List.of(PurchaseResult2.PURCHASE_FAILED), purchases);
        assertFalse(home.isPro());

        List<Boolean> removed = new ArrayList<>();
        home.removeAds(b -> {
            removed.add(b);
            return kotlin.Unit.INSTANCE;
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_earn_points).performClick();
        idle(500);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(offer, ad);
        // Closing the ad without a granted reward reports nothing yet. The false answer arrives
        // only when the offer is cancelled.
        ad.dismiss();
        idle(500);
        assertTrue(removed.isEmpty());
        offer.findViewById(R.id.btn_cancel).performClick();
        idle(500);
        assertEquals(List.of(false), removed);

        // Grants the reward for the next ad, so closing that ad reports true without any cancel.
        RewardedVideoAgent.grantRewardForTests();
        home.removeAds(b -> {
            removed.add(b);
            return kotlin.Unit.INSTANCE;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_earn_points).performClick();
        idle(500);
        ShadowDialog.getLatestDialog().dismiss();
        idle(500);
        // The list keeps the earlier false, followed by true from the rewarded run.
        assertEquals(List.of(false, true), removed);
    }

    @Test
    public void earnPointsFromTheFreeMethodDialogOpensTheEarnPointsScreenAndReportsOnReturn() {
        Home home = start();
        List<IConfigBridge.Status> results = new ArrayList<>();
        home.showFreeMethodDialog("test", s -> {
            results.add(s);
            return kotlin.Unit.INSTANCE;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_free).performClick();
        idle(100);

        Intent screen = nextStarted(home);
        assertEquals(EarnPointActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(EarnPointFragment.class.getName(), screen.getStringExtra("fragment"));
        // No status yet: the result is reported only when Home resumes after that screen.
        assertTrue(results.isEmpty());
        // Pausing and then resuming stands in for coming back from the screen; GO_EARN_POINTS is
        // delivered on that resume.
        controller.pause().resume();
        assertEquals(List.of(IConfigBridge.Status.GO_EARN_POINTS), results);
    }

    @Test
    public void theConfigurationOpensFromTheBridgeTheLongPressAndStartConfigEvents() {
        Home home = start();

        home.config();
        assertEquals(HomeConfigActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        ((ViewProvider) home.currentPlugin()).getLongClickView().performLongClick();
        assertEquals(HomeConfigActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Posting StartConfigEvent.KEYBOARD opens the keyboard screen, and it is checked with no
        // idle.
        EventBus.getDefault().post(new StartConfigEvent(StartConfigEvent.KEYBOARD));
        assertEquals(KeyboardConfigActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheStoreOrReportsADecline() {
        Home home = start();
        List<Boolean> answers = new ArrayList<>();

        home.rateUs(b -> {
            answers.add(b);
            return kotlin.Unit.INSTANCE;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent market = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link is built from Home's own package name.
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
        // Opening the store answers true only after a delay; 600 ms of looper time releases it.
        assertTrue(answers.isEmpty());
        idle(600);
        assertEquals(List.of(true), answers);

        home.rateUs(b -> {
            answers.add(b);
            return kotlin.Unit.INSTANCE;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
        idle(100);
        // Dismissing answers false within 100 ms, and the answers build up across both calls.
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void manyFailedAdsAskForAnUpdateThatOpensTheUpdateUrlAndCloses() {
        // Remote config supplies the update URL and the ad_fail_to_update value, and feed ad loads
        // are forced to fail.
        FirebaseRemoteConfig.setValueForTests("ad_fail_to_update_urls", "https://update.example/app");
        FirebaseRemoteConfig.setValueForTests("ad_fail_to_update", "1");
        FeedAdsAgent.failLoadsForTests(true);
        // Seeds a last-display time for the ad_space_8 campaign key before start.
        new InternalConfigs(RuntimeEnvironment.getApplication()).updateCampaignLastDisplayTimeLong("ad_space_8", 1L);
        Home home = start();
        idle(4000);
        // The prompt is checked after a pause and resume cycle that follows the failed loads.
        controller.pause().resume();
        idle(500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_update));
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("https://update.example/app", nextStarted(home).getDataString());
        // Opening the update link also finishes Home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void theFirstStartReadsTheInstallReferrerOnlyOnce() {
        Context app = RuntimeEnvironment.getApplication();
        String bind = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The store package and a matching service are registered, so binding to the referrer
        // intent resolves.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(store);
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(bind));
        List<String> asked = new ArrayList<>();
        // Binding to this intent returns the stub below. Its c method records the package asked
        // about and answers with a fixed referrer string.
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bind).setComponent(service), service, new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        asked.add(request.getString("package_name"));
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", "utm_source=adsplayload");
                        return answer;
                    }
                });
        List<String> events = new ArrayList<>();
        // Only onEvent is recorded; the other callbacks do nothing.
        AnalyticsHub.register(new AnalyticsListener() {
            public void onEvent(Context context, String event) { events.add(event); }
            public void onEventValue(Context context, String event, String value) { }
            public void onEventParams(Context context, String event, String key, String value) { }
            public void onStart(Context context) { }
            public void onStop(Context context) { }
        });

        start();
        // The referrer is queried once, for the app's own package, and a campaign event is logged.
        assertEquals(List.of(app.getPackageName()), asked);
        assertTrue(events.contains("installed_f_campaign"));

        // The second Home shares the application and its stored state, so after a completed first
        // start it must not query again.
        controller.pause().stop().destroy();
        start();
        assertEquals(1, asked.size());
    }

    /**
     * Saves a theme row whose preview URL and package are derived from id, with minVersion 340. A
     * failed save fails the test through the callback.
     */
    private static void uploadTheme(int id) {
        LCObject theme = new LCObject();
        theme.setName(SaasFactory.THEMES);
        theme.put("cId", id);
        theme.put("cPreview", "https://images.launcher.example/" + id + ".png");
        theme.put("cConfigs", "{}");
        theme.put("cPackageName", "com.example.theme" + id);
        theme.put("minVersion", 340);
        theme.save(new ISucceedCallback() {
            public void onSucceed(String msg) { }
            public void onFail(String msg) { throw new AssertionError(msg); }
        });
    }

    private static Theme2 localTheme(int id) {
        // Looks up the locally synced theme by its server id; executeSingle returns null when no
        // row matches.
        return new Select().from(Theme2.class).where("sId = ?", id).executeSingle();
    }

    @Test
    public void newServerThemesAreSyncedOnResumeAtMostOnceAnInterval() {
        uploadTheme(7);
        // Lets any posted save work run before Home starts.
        idle(100);
        Home home = start();

        assertNotNull(localTheme(7));
        // The sync also records new themes in InternalConfigs.
        assertFalse(new InternalConfigs(home).hasNewThemes().isEmpty());

        uploadTheme(8);
        // A resume right after the first sync falls inside the sync interval, so theme 8 is not
        // fetched.
        controller.pause().resume();
        idle(500);
        assertEquals(null, localTheme(8));
    }
}
