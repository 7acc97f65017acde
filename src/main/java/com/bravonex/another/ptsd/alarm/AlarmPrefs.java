/*
 * Records alarm states as analytics events rather than stored preferences: Prefs, reached through
 * its single static instance prefs, forwards each call to AnalyticsHub under the fixed event name
 * held in prefsName.
 */
package com.bravonex.another.ptsd.alarm;

import android.content.Context;

import com.ss.berris.analytics.AnalyticsHub;

public final class AlarmPrefs {
    private static final String prefsName = "X2A";
    public static final Prefs prefs = new Prefs();

    public static final class Prefs {
        private Prefs() {
        }

        public final String getPrefsName() {
            return AlarmPrefs.getPrefsName();
        }

        /**
         * Sends state as the event value; XAlarmReceiver passes labels such as "isPremium",
         * "disabled" or "home_set" here.
         */
        public final void saveState(Context context, String state) {
            AnalyticsHub.trackEventValue(context, getPrefsName(), state);
        }

        public final void saveKeyValue(Context context, String key, String value) {
            AnalyticsHub.trackEventWithParams(context, getPrefsName(), key, value);
        }
    }

    public static final String getPrefsName() {
        return prefsName;
    }
}
