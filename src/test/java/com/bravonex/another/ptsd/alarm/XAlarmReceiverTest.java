/*
 * Calls XAlarmReceiver.onReceive directly on the Robolectric application and inspects the shadow
 * alarm and notification managers. anotherLauncherIsTheHome registers a competing home activity so
 * the app no longer resolves as home. receive fires the alarm with from set to test. The
 * notification can appear only after background work, so the first test polls while idling the
 * main looper. The last test collects analytics events through a registered listener.
 */
package com.bravonex.another.ptsd.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.analytics.AnalyticsHub;
import com.ss.berris.analytics.AnalyticsListener;
import com.ss.berris.impl.AppSettings;
import com.ss.berris.themes.Theme2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import fcm.FirebaseMessageHandleActivity;

/**
 * The alarm's new-theme push: XAlarmReceiver sets the next alarm and DorviRaManager shows the
 * first theme of the push list (151) as a system notification, unless the user is premium, has
 * the push disabled, or has this app as the default home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XAlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void anotherLauncherIsTheHome() {
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.launcher";
        other.activityInfo.name = "com.example.launcher.Main";
        // Priority 1000 makes resolving the HOME intent pick this activity over the app's own
        // home.
        other.priority = 1000;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), other);
    }

    private void receive() {
        new XAlarmReceiver().onReceive(context, new Intent().putExtra("from", "test"));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** takes the next alarm off the list */
    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void theAlarmShowsTheFirstNewThemeAsANotification() throws Exception {
        anotherLauncherIsTheHome();
        // A 300 by 200 solid blue PNG in the cache directory becomes the preview file of theme
        // 151, the first id on the push list.
        Bitmap preview = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "preview151.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            preview.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Theme2 theme = new Theme2();
        theme.setSId(151);
        theme.setPreview(file.getAbsolutePath());
        // The theme is saved with that preview path so the push finds a stored record for id 151.
        theme.save();

        receive();
        // This polls up to 50 times with a 100 ms sleep, about five seconds in all, and idles the
        // main looper each round so posted work can run. It stops as soon as any notification
        // exists.
        for (int i = 0; i < 50 && notifications().getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The push is read back under notification id 1.
        Notification notification = notifications().getNotification(1);
        assertNotNull(notification);
        // on the app's notification channel (NotificationHelper)
        assertEquals(context.getPackageName() + ".NOTIFICATION_MPLUS", notification.getChannelId());
        assertEquals(context.getString(R.string.new_theme_available),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification starts FirebaseMessageHandleActivity, which the test reads from
        // the saved intent of its PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FirebaseMessageHandleActivity.class.getName(), open.getComponent().getClassName());
        // After the push, theme 151 is recorded among the shown themes.
        assertTrue(new AppSettings(context).getShownThemes(0).contains("151"));
        // The rescheduled alarm carries from = receive, not the incoming from = test.
        assertEquals("receive", shadowOf(nextAlarm().operation).getSavedIntent().getStringExtra("from"));
    }

    @Test
    public void premiumDisabledOrOwnHomeGetNoPush() {
        // this app is the default home: only the next alarm is set
        receive();
        // nextAlarm removes this alarm from the list, so the later null checks see only what the
        // following receive calls schedule.
        assertNotNull(nextAlarm());
        assertTrue(notifications().getAllNotifications().isEmpty());

        anotherLauncherIsTheHome();
        AppSettings settings = new AppSettings(context);
        settings.setPremium(true);
        receive();
        // A premium user gets no new alarm, so the chain of alarms stops here.
        assertNull(nextAlarm());

        settings.setPremium(false);
        settings.setFeatureEnabled(false);
        receive();
        // Turning the feature off stops the alarm in the same way, and none of the three receives
        // posts a notification.
        assertNull(nextAlarm());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void theAlarmReportsWhatItDid() {
        // onEvent calls are ignored; value and param events are stored in arrival order as
        // event:value or event:key=value.
        final List<String> events = new ArrayList<>();
        AnalyticsHub.register(new AnalyticsListener() {
            public void onEvent(Context c, String event) { }
            public void onEventValue(Context c, String event, String value) { events.add(event + ":" + value); }
            public void onEventParams(Context c, String event, String key, String value) { events.add(event + ":" + key + "=" + value); }
            public void onStart(Context c) { }
            public void onStop(Context c) { }
        });
        receive();
        new AppSettings(context).setPremium(true);
        receive();
        // The first receive, with the app as home, reports home_set and then schedule=receive. The
        // second, after setPremium(true), reports only isPremium and no schedule.
        assertEquals("[X2A:home_set, X2A:schedule=receive, X2A:isPremium]", events.toString());
    }
}
