/*
 * Fans analytics calls out to a process-wide list of listeners. register appends listeners;
 * notifyStart and notifyStop reach every listener unconditionally. The three track methods first
 * check ProFeatures.isPremium and, for premium users, only write a debug line instead of notifying
 * anyone.
 */
package com.ss.berris.analytics;

import android.content.Context;

import com.ss.berris.impl.ProFeatures;
import com.ss.common.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsHub {

    /**
     * Shared by all callers and never deduplicated, so a listener registered twice receives each
     * event twice. The loops iterate this list directly, so registering from inside a callback
     * would throw ConcurrentModificationException.
     */
    private static List<AnalyticsListener> listeners = new ArrayList<>();

    public static void register(AnalyticsListener... listener) {
        if (null == listeners)
            listeners = new ArrayList<>();
        listeners.addAll(Arrays.asList(listener));
    }

    private static String sanitize(String in) {
        // Returns its input unchanged; every track method passes the event name through it.
        return in;
    }

    public static void notifyStart(Context context) {
        if (null != listeners) {
            for (AnalyticsListener listener : listeners) {
                listener.onStart(context);
            }
        }
    }

    public static void notifyStop(Context context) {
        if (null != listeners) {
            for (AnalyticsListener listener : listeners) {
                listener.onStop(context);
            }
        }
    }

    public static void trackEvent(Context context, String event) {

        if (ProFeatures.isPremium()) {
            Logger.d("Analysis", event);
            return;
        }

        if (null != listeners) {
            for (AnalyticsListener listener : listeners) {
                listener.onEvent(context, sanitize(event));
            }
        }
    }

    public static void trackEventValue(Context context, String event, String value) {

        if (ProFeatures.isPremium()) {
            Logger.d("Analysis", event + "_" + value);
            return;
        }

        if (null != listeners) {
            for (AnalyticsListener listener : listeners) {
                listener.onEventValue(context, sanitize(event), value);
            }
        }
    }

    public static void trackEventWithParams(Context context, String event, String value, String extra) {

        if (ProFeatures.isPremium()) {
            Logger.d("Analysis", event + "_" + value + "_" + extra);
            return;
        }

        if (null != listeners) {
            for (AnalyticsListener listener : listeners) {
                // The hub's value and extra arrive as the listener's key and value parameters.
                listener.onEventParams(context, sanitize(event), value, extra);
            }
        }
    }
}
