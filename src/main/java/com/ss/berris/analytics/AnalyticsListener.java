/*
 * Callback set that AnalyticsHub invokes for lifecycle start and stop and for each tracked event
 * of three shapes.
 */
package com.ss.berris.analytics;

import android.content.Context;

public interface AnalyticsListener {

    void onEvent(Context context, String event);

    void onEventValue(Context context, String event, String value);

    void onEventParams(Context context, String event, String key, String value);

    void onStart(Context context);

    void onStop(Context context);
}
