package app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.bravonex.another.ptsd.alarm.XAlarmReceiver;
import com.ss.berris.impl.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * enableFeature turns the feature switch back on: while it is off the new-theme alarm stops; once
 * enabled, the alarm runs and sets its next alarm again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {

    @Test
    public void enablingTheFeatureRestartsTheThemeAlarm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The feature is switched off before the first alarm, so that alarm must set no next one.
        new AppSettings(activity).setFeatureEnabled(false);
        new XAlarmReceiver().onReceive(activity, new Intent());
        assertNull(alarms.peekNextScheduledAlarm());

        // Once enabled again, the next alarm must be set by the same receiver.
        ActivityHelper.instance.enableFeature(activity);
        new XAlarmReceiver().onReceive(activity, new Intent());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }
}
