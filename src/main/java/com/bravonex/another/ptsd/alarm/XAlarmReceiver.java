/*
 * On each alarm broadcast, decides whether to set the next alarm. Premium or disabled settings
 * only record a state, so no next alarm is scheduled from here. Otherwise the next alarm is always
 * scheduled; when the app is default home and the remote flag agrees, the state is also recorded,
 * else DorviRaManager handles the receive with the intent's "from" extra.
 */
package com.bravonex.another.ptsd.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.berris.impl.AppSettings;
import com.ss.berris.home2.HomeLauncher;
import app.dorvira.DorviRaManager;
import config.RemoteConfigManager;

public final class XAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppSettings settings = new AppSettings(context);
        // Order matters: a premium user who is also disabled is recorded as "isPremium", never
        // "disabled".
        if (settings.isPremium()) {
            AlarmPrefs.prefs.saveState(context, "isPremium");
        } else if (settings.isDisabled()) {
            AlarmPrefs.prefs.saveState(context, "disabled");
        } else if (new HomeLauncher(context).isDefaultHome() && new RemoteConfigManager().getBooleanWithLocale(context, RemoteConfigManager.Companion.getAlarmIgnoreOnHomeSet(), true)) {
            AlarmPrefs.prefs.saveState(context, "home_set");
            Alarms.AlarmScheduler.schedule(context, "receive");
        } else {
            // Stays the literal text "null" when the intent is null or has no "from" extra, so
            // handleReceive always gets a non-null source.
            String from = "null";
            String fromExtra = intent != null ? intent.getStringExtra("from") : null;
            if (fromExtra != null) {
                from = fromExtra;
            }
            // Scheduling runs before handleReceive, so the next alarm is already set even if
            // handleReceive throws.
            Alarms.AlarmScheduler.schedule(context, "receive");
            new DorviRaManager().handleReceive(context, from);
        }
    }
}
