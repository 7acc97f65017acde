/*
 * Listens to posted status-bar notifications and keeps the clearable, non-foreground ones that
 * carry both a title and text. Each kept notification is posted as a NotificationEvent on the
 * default EventBus. Service creation and destruction are announced on the same bus as lifecycle
 * events. onNotificationPosted does the filtering and postNotificationEvent does the posting.
 * extractIntent reaches PendingIntent's getIntent by reflection and feeds only a debug log line.
 */
package com.ss.berris.feed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ss.common.Logger;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.feed.NotificationEvent;
import indi.shinado.piping.feed.NotificationLifecycleEvent;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("OverrideAbstract") public class NotificationService extends NotificationListenerService {
    /**
     * The method is looked up by reflection, and any exception during lookup or invocation yields
     * null, so callers must handle null.
     */
    private Intent extractIntent(PendingIntent pendingIntent) {
        try {
            Method intentMethod = PendingIntent.class.getDeclaredMethod("getIntent");
            return (Intent) intentMethod.invoke(pendingIntent);
        } catch (Exception e) {
        }
        return null;
    }

    private void postNotificationEvent(String packageName, String title, String content, PendingIntent intent) {
        // The event carries the original PendingIntent, not the extracted Intent, which is only
        // logged.
        if (!(title == null || content == null)) {
            Intent extracted = extractIntent(intent);
            Logger.d("NotificationService", extracted == null ? "intent -> null" : "intent -> " + extracted.toString());
            EventBus.getDefault().post(new NotificationEvent(title, content, packageName, intent));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new InternalConfigs(this);
        EventBus.getDefault().post(NotificationLifecycleEvent.onCreate());
        Logger.d("NotificationService", "onCreate: " + hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(NotificationLifecycleEvent.onDestroy());
        Logger.d("NotificationService", "onDestroy: ");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Logger.d("NotificationService", "onNotificationPosted: ");
        // Notification extras need KitKat, so older platforms and a null notification are ignored
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && sbn != null) {
            Logger.d("NotificationService", "=============start=============");
            Logger.d("NotificationService", "id: " + sbn.hashCode());
            // Non-clearable notifications fall through to the byebye1 log and are never posted.
            if (sbn.isClearable()) {
                Notification notification = sbn.getNotification();
                Bundle extras = notification.extras;
                // Foreground-service notifications are skipped.
                if ((notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != Notification.FLAG_FOREGROUND_SERVICE) {
                    String text = null;
                    String title = null;
                    String content = null;
                    if (extras != null) {
                        // Missing keys default to an empty string, so title and content are
                        // non-null from here on. Example: title "Mail" and text "2 new" give
                        // "Mail: 2 new".
                        title = extras.getCharSequence("android.title", "").toString();
                        content = extras.getCharSequence("android.text", "").toString();
                        // Both must be non-empty; if either is empty, text stays null and nothing
                        // is posted.
                        if (!title.isEmpty() && !content.isEmpty()) {
                            text = title + ": " + content;
                        }
                    }
                    Logger.d("NotificationService", "notification: " + text);
                    // text serves only as a log summary; the event itself receives title and
                    // content separately.
                    if (!(text == null)) {
                        postNotificationEvent(sbn.getPackageName(), title, content, notification.contentIntent);
                        return;
                    }
                    return;
                }
                Logger.d("NotificationService", "byebye2: " + sbn.getPackageName());
                return;
            }
            Logger.d("NotificationService", "byebye1: " + sbn.getPackageName());
        }
    }
}
