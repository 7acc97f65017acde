package indi.shinado.piping.bridge;

import indi.shinado.piping.feed.NotificationEvent;
import indi.shinado.piping.feed.NotificationLifecycleEvent;

/**
 * A launcher that shows the notifications the notification listener hands to the host.
 */
public interface INotification {

    /**
     * The listener service was created or destroyed.
     */
    void onNotificationLifecycleEvent(NotificationLifecycleEvent event);

    /**
     * Called for each notification the listener hands to the host.
     */
    void onNotificationEvent(NotificationEvent event);
}
