/*
 * Reports only the first ten behavior messages ever logged per app install, as "UserBehaviors"
 * events numbered 0 to 9. The running index lives in the "user_behavior" preferences, so it
 * survives restarts, and every call after the tenth is silently ignored without touching the hub.
 */
package com.ss.berris.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class BehaviorTracker {

    private final Context context;
    private final SharedPreferences prefs;
    private final String eventName;

    public BehaviorTracker(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.prefs = context.getSharedPreferences("user_behavior", Context.MODE_PRIVATE);
        this.eventName = "UserBehaviors";
    }

    public final void logBehavior(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        int index = this.prefs.getInt("index", 0);
        if (index < 10) {
            AnalyticsHub.trackEventWithParams(this.context, this.eventName, String.valueOf(index), msg);
            this.prefs.edit().putInt("index", index + 1).apply();
        }
    }
}
