/*
 * Says whether the notification listener service was created or destroyed; the constructor is
 * private, so state only ever comes from onCreate or onDestroy.
 */
package indi.shinado.piping.feed;

/**
 * The notification listener service was created (notifications now arrive) or destroyed.
 */
public class NotificationLifecycleEvent {

    public static final int CREATED = 1;
    public static final int DESTROYED = 2;

    public final int state;

    private NotificationLifecycleEvent(int state) {
        this.state = state;
    }

    public static NotificationLifecycleEvent onCreate() {
        return new NotificationLifecycleEvent(CREATED);
    }

    public static NotificationLifecycleEvent onDestroy() {
        return new NotificationLifecycleEvent(DESTROYED);
    }
}
