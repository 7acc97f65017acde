/*
 * On each broadcast it receives, logs receipt and, only when the remote alarm-enabled flag is true
 * and a context was passed, has Alarms.AlarmScheduler schedule with reason "boot".
 */
package com.bravonex.another.ptsd.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.common.Logger;
import config.RemoteConfigManager;

public final class BootReceiver extends BroadcastReceiver {
    private final void logMessage(String message) {
        Logger.d("BootReceiver", message);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        logMessage("received");
        // The flag is read before the null check, so a RemoteConfigManager is built even when
        // context is null; only the scheduling is skipped then.
        if (new RemoteConfigManager().getBoolean(RemoteConfigManager.Companion.getAlarmEnabled()) && context != null) {
            Alarms.AlarmScheduler.schedule(context, "boot");
        }
    }
}
