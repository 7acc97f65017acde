/*
 * Sets the logging switches from the build type, then initializes ActiveAndroid, analytics, the
 * SDKs and the ad network when the app is created, with Firebase messaging last. The ad network's
 * completion callback marks the application as initiated. Firebase setup logs the token through
 * TokenFetchListener, subscribes to "notify" and, on test or debug builds, also to "test2". The
 * static helpers let the anonymous listeners reach the private logInit and the initiated field.
 */
package com.ss.berris;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ss.aris.open.OpenDefaultApplication;
import com.ss.berris.impl.ProFeatures;
import com.ss.common.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BerrisApplication extends OpenDefaultApplication {

    /**
     * Static bridge so that anonymous listener classes can call the private logInit.
     */
    public static final void logInitMessage(com.ss.berris.BerrisApplication application, String message) {
        application.logInit(message);
    }

    /**
     * Writes the inherited initiated field; the ad network completion callback uses it.
     */
    public static final void setInitiated(com.ss.berris.BerrisApplication application, boolean initiated) {
        application.initiated = initiated;
    }

    private final void initFirebase() {
        this.logInit("start initializing");
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.getToken().addOnCompleteListener(new TokenFetchListener());
        // The test topic is subscribed only on test or debug builds, and SubscribeListener ignores
        // the outcome.
        if(ProFeatures.isTestBuild() || ProFeatures.isDebugBuild()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test2").addOnCompleteListener(SubscribeListener.instance);
        }

        FirebaseMessaging.getInstance().subscribeToTopic("notify").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> it) {
                com.ss.berris.BerrisApplication.logInitMessage(com.ss.berris.BerrisApplication.this, "subscribe[notify]: " + it.isSuccessful());
            }
        });
    }

    private final void logInit(String message) {
        Logger.d("FirebaseInit", message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProFeatures.enabled = false;
        // One flag drives the SDK switch and both Logger classes, so all three log on test or
        // debug builds and none log otherwise.
        boolean shouldLog = ProFeatures.isTestBuild() || ProFeatures.isDebugBuild();
        sdk.SdkLogSwitch.enabled = shouldLog;
        Logger.shouldLog = shouldLog;
        com.ss.aris.open.util.Logger.shouldLog = shouldLog;
        ActiveAndroid.initialize(this, false);
        com.ss.berris.analytics.AnalyticsHub.register(new analytics.AnalyticsService());
        sdk.SingletonSdkInitializer.INSTANCE.initialize(this);
        sdk.StaticSdkInitializer.initialize(this);
        // initiated becomes true only when the ad network invokes this callback, which may happen
        // after onCreate returns.
        adnetwork.AdNetworkInitializer.INSTANCE.initialize(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                com.ss.berris.BerrisApplication.setInitiated(com.ss.berris.BerrisApplication.this, true);
                return Unit.INSTANCE;
            }
        });
        this.initFirebase();
    }
}
