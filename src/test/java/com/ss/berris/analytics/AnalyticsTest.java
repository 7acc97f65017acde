/*
 * Checks AnalyticsHub's fan-out to registered AnalyticsListener objects, with Recorder turning
 * each callback into a string so whole call sequences compare as lists. Events pass through the
 * hub's own helpers and through EventAnalytics, AdAnalytics and BehaviorTracker, and each arrives
 * as a listener call. ProFeatures.enabled is a static switch that silences events, and tearDown
 * resets it. Each test makes its own Recorder and asserts only on that one.
 */
package com.ss.berris.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.berris.ads.AdConfig;
import com.ss.berris.home.Home;
import com.ss.berris.impl.ProFeatures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Analytics events reach every registered listener, none for premium users; the ads log per
 * placement under "AL2"; only the first ten behaviour messages are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records each callback as one line. */
    static final class Recorder implements AnalyticsListener {
        final List<String> calls = new ArrayList<>();

        public void onEvent(Context context, String event) { calls.add(event); }
        public void onEventValue(Context context, String event, String value) { calls.add(event + "=" + value); }
        public void onEventParams(Context context, String event, String key, String value) { calls.add(event + ":" + key + "=" + value); }
        public void onStart(Context context) { calls.add("start"); }
        public void onStop(Context context) { calls.add("stop"); }
    }

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Resets the static flag; left on, premium mode would silence the events of later tests.
        ProFeatures.enabled = false;
    }

    @Test
    public void eventsFanOutToEveryListenerAndPremiumSilencesThem() {
        Recorder a = new Recorder(), b = new Recorder();
        // Both listeners are registered in one call and must receive identical sequences.
        AnalyticsHub.register(a, b);
        AnalyticsHub.notifyStart(context);
        AnalyticsHub.trackEvent(context, "E1");
        // Arrives at the listeners as onEventValue, recorded as "E2=v".
        EventAnalytics.logEventWithValue(context, "E2", "v");
        AnalyticsHub.trackEventWithParams(context, "E3", "k", "v");
        AnalyticsHub.notifyStop(context);
        List<String> expected = List.of("start", "E1", "E2=v", "E3:k=v", "stop");
        assertEquals(expected, a.calls);
        assertEquals(expected, b.calls);

        // With the flag on, none of the three kinds of event reaches a listener, so the list is
        // unchanged.
        ProFeatures.enabled = true;
        AnalyticsHub.trackEvent(context, "P1");
        AnalyticsHub.trackEventValue(context, "P2", "v");
        AnalyticsHub.trackEventWithParams(context, "P3", "k", "v");
        assertEquals(expected, a.calls);
    }

    @Test
    public void theHomeLogsAnAdOfAPlacementUnderItsName() {
        Recorder recorder = new Recorder();
        AnalyticsHub.register(recorder);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Lets Home finish its delayed startup before an ad is requested.
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        home.requestInterstitialAd(AdConfig.Companion.defaultPlacement(), r -> kotlin.Unit.INSTANCE);
        // With no ad available, the request logs the placement key with "notAvailable" under
        // "AL2"; the message prints every call if the check fails.
        assertTrue(recorder.calls.toString(), recorder.calls.contains("AL2:resume=notAvailable"));

        // The id becomes the param key and "click" the value, so 4242 gives "AL2:4242=click" as
        // the latest call.
        new AdAnalytics(home).logClickById(4242);
        assertEquals("AL2:4242=click", recorder.calls.get(recorder.calls.size() - 1));
    }

    @Test
    public void onlyTheFirstTenBehavioursEverAreReported() {
        Recorder recorder = new Recorder();
        AnalyticsHub.register(recorder);
        // Eight trackers log once each, then one more logs four; exactly ten calls arrive, so the
        // limit counts across tracker instances, and the keys run from 0 to 9.
        for (int i = 0; i < 8; i++) new BehaviorTracker(context).logBehavior("step" + i);
        BehaviorTracker later = new BehaviorTracker(context);
        for (int i = 8; i < 12; i++) later.logBehavior("step" + i);
        assertEquals(10, recorder.calls.size());
        assertEquals("UserBehaviors:0=step0", recorder.calls.get(0));
        assertEquals("UserBehaviors:9=step9", recorder.calls.get(9));
    }
}
