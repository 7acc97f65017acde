package com.ss.berris.analytics;

import android.content.Context;

/**
 * Logs one message under an event name (e.g. the lucky-draw steps), through AnalyticsHub.
 */
public class EventLogger {

    public static void log(Context context, String event, String message) {
        // The message is sent as the event's value.
        AnalyticsHub.trackEventValue(context, event, message);
    }
}
