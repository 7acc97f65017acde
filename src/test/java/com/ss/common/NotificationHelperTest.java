/*
 * Builds a notification with NotificationHelper and checks which channel it uses: the id is the
 * package name plus a fixed suffix, importance is high and the name is the app name.
 */
package com.ss.common;

import static org.junit.Assert.assertEquals;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notifications are built on the app's one high-importance channel.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void aBuilderPostsOnTheAppsHighImportanceChannel() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationCompat.Builder builder = NotificationHelper.Companion.createBuilder(app);

        // The expected channel id is the package name followed by the fixed suffix.
        String id = app.getPackageName() + ".NOTIFICATION_MPLUS";
        assertEquals(id, builder.build().getChannelId());
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(id);
        // The builder must already have created the channel, because it is read straight from
        // NotificationManager.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals(app.getString(R.string.app_name), channel.getName().toString());
    }
}
