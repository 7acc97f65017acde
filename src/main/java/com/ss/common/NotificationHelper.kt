/*
 * Makes notification builders that work across API levels. On Android O and later, a
 * high-importance channel keyed by the app's package is created on first use and the builder is
 * bound to it, while older versions get a builder with no channel.
 */
package com.ss.common

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

class NotificationHelper {

    companion object {

        @TargetApi(Build.VERSION_CODES.O)
        private fun createChannel(context: Context, channelId: String, importance: Int) {
            val name = context.getString(com.ss.common.R.string.app_name)
            val description = context
                    .getString(com.ss.common.R.string.notifications_channel_description)
            val notificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Looking the channel up first means repeated calls create it only once, and an
            // existing channel keeps its settings.
            var channel = notificationManager.getNotificationChannel(channelId)
            if (channel == null) {
                channel = NotificationChannel(channelId, name, importance)
                channel.description = description
                notificationManager.createNotificationChannel(channel)
            }
        }

        fun createBuilder(context: Context): NotificationCompat.Builder {
            // For a package a.b the channel id is a.b.NOTIFICATION_MPLUS.
            val channelId = context.packageName + ".NOTIFICATION_MPLUS"
            val builder: NotificationCompat.Builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context, channelId, NotificationManager.IMPORTANCE_HIGH)
                builder = NotificationCompat.Builder(context, channelId)
            } else {
                builder = NotificationCompat.Builder(context)
            }
            return builder
        }
    }
}
