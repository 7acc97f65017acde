/*
 * Drives the notification listener service directly in Robolectric and captures what it posts to
 * the default EventBus. The test instance subscribes to both event types before each test and
 * unsubscribes after, so events from other test classes do not pile up here. The single test feeds
 * four synthetic posts, one normal and three that must be filtered out. It then destroys the
 * service and checks that exactly one event was forwarded and that the lifecycle states arrived as
 * created, then destroyed.
 */
package com.ss.berris.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.feed.NotificationEvent;
import indi.shinado.piping.feed.NotificationLifecycleEvent;

/**
 * The notification listener forwards each clearable, non-foreground notification with a title and
 * a text to the launcher as a NotificationEvent, and tells it when the listener starts and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Filled by the subscriber below during the service calls; the asserts run only after all
     * posts and the destroy.
     */
    private final List<NotificationEvent> received = new ArrayList<>();
    /**
     * Keeps the lifecycle states in arrival order, so the whole sequence can be compared as one
     * string.
     */
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onNotification(NotificationEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onLifecycle(NotificationLifecycleEvent event) {
        states.add(event.state);
    }

    @Before
    public void register() {
        // Runs before the test creates the service, so the CREATED lifecycle event is not missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a notification for a fixed package and id 7 under the current user. Flags are OR-ed
     * onto whatever build() set, so passing 0 adds none.
     */
    private static StatusBarNotification posted(String title, String text, int flags, PendingIntent open) {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(context, "chat")
                .setContentTitle(title).setContentText(text).setContentIntent(open).build();
        notification.flags |= flags;
        return new StatusBarNotification("com.example.chat", "com.example.chat", 7, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void aPostedNotificationReachesTheLauncher() {
        // Only create() is called, so the service is never bound; the test calls
        // onNotificationPosted on the instance directly.
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        PendingIntent open = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("com.example.chat.OPEN"), PendingIntent.FLAG_IMMUTABLE);

        controller.get().onNotificationPosted(posted("Trinity", "Follow the white rabbit", 0, open));
        // not forwarded: ongoing, foreground service, no text
        controller.get().onNotificationPosted(posted("Music", "Playing", Notification.FLAG_ONGOING_EVENT, open));
        controller.get().onNotificationPosted(posted("Sync", "Running", Notification.FLAG_FOREGROUND_SERVICE, open));
        controller.get().onNotificationPosted(posted("Empty", "", 0, open));
        // Destroying before the asserts puts the DESTROYED lifecycle event into states.
        controller.destroy();

        assertEquals(1, received.size());
        NotificationEvent event = received.get(0);
        assertEquals("Trinity", event.title);
        assertEquals("Follow the white rabbit", event.content);
        assertEquals("com.example.chat", event.packageName);
        // The same instance, not an equal copy: the event carries the notification's content
        // intent through unchanged.
        assertSame(open, event.intent);
        // Comparing the List.toString output checks both states and their order, for example
        // "[CREATED, DESTROYED]" with the two constants' values.
        assertEquals("[" + NotificationLifecycleEvent.CREATED + ", " + NotificationLifecycleEvent.DESTROYED + "]", states.toString());
    }
}
