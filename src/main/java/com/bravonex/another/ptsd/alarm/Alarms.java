package com.bravonex.another.ptsd.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ss.common.Logger;

import config.RemoteConfigManager;

/**
 * The alarm that wakes XAlarmReceiver for the next theme push.
 */
public final class Alarms {

    private Alarms() {
    }

    public static final class AlarmScheduler {

        /**
         * The receiver is named by a string, so it is found by class name when the alarm fires.
         */
        private static final String RECEIVER = "com.bravonex.another.ptsd.alarm.XAlarmReceiver";

        private AlarmScheduler() {
        }

        /**
         * Sets (or replaces) the alarm alarm_gap_in_hours from now; from goes to the receiver as
         * its "from" extra. No gap (the remote settings unavailable) sets nothing.
         */
        public static void schedule(Context context, String from) {
            int hours = new RemoteConfigManager().getInt(RemoteConfigManager.Companion.getAlarmGapInHours());
            // A gap of zero or less schedules nothing and leaves the saved "schedule" value as it
            // was.
            if (hours <= 0) {
                Logger.d("Alarms", "no alarm gap, not scheduled from " + from);
                return;
            }
            Intent intent = new Intent().setClassName(context, RECEIVER).putExtra("from", from);
            // Request code and intent are the same on each call, so the pending alarm is replaced,
            // not added to.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Long arithmetic keeps large gaps from overflowing: 24 hours is 86,400,000 ms. set is
            // inexact on newer Android, so the alarm may fire late.
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + hours * 3600_000L, pendingIntent);
            // Saved only after the alarm has been set.
            AlarmPrefs.prefs.saveKeyValue(context, "schedule", from);
        }
    }
}
