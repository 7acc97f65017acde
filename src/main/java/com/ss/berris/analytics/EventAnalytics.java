package com.ss.berris.analytics;

import android.content.Context;

/**
 * The home screen's named events, handed to AnalyticsHub (whose listeners are the analytics
 * services; none is registered in this build, so events stay on the device).
 */
public class EventAnalytics {

    public static void logEvent(Context context, String name) {
        // The event is sent by name only, with no value.
        AnalyticsHub.trackEvent(context, name);
    }

    public static void logEventWithValue(Context context, String name, String value) {
        // The value is sent along with the event name.
        AnalyticsHub.trackEventValue(context, name, value);
    }
}
