/*
 * Checks under Robolectric that handling a boot-completed broadcast schedules an alarm whose
 * trigger time and pending intent match the rule stated on the class.
 */
package com.bravonex.another.ptsd.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * After a reboot the new-theme alarm is set again, alarm_gap_in_hours (default 24) from now, for
 * XAlarmReceiver with from = "boot".
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootSetsTheThemeAlarmAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // This is read before the broadcast, so the trigger time minus this value covers at least
        // the whole gap.
        long before = System.currentTimeMillis();
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        long gap = alarm.triggerAtTime - before;
        // The accepted window runs from 86,400,000 ms to just under 86,460,000 ms, which allows up
        // to a minute for the time spent before the alarm is set.
        assertTrue(gap >= 24 * 3600_000L && gap < 24 * 3600_000L + 60_000L);
        // The saved intent of the alarm's PendingIntent shows which receiver fires and the from
        // extra it carries.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.bravonex.another.ptsd.alarm.XAlarmReceiver", fired.getComponent().getClassName());
        assertEquals("boot", fired.getStringExtra("from"));
    }
}
