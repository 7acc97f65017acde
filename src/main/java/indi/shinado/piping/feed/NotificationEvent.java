package indi.shinado.piping.feed;

import android.app.PendingIntent;

/**
 * A notification posted on the device, as the notification listener hands it on.
 */
public class NotificationEvent {

    /**
     * All fields are final and set only in the constructor; any of them, the intent included, may
     * be null as given.
     */
    public final String title;
    public final String content;
    public final String packageName;
    /**
     * What the notification opens when tapped; may be null.
     */
    public final PendingIntent intent;

    public NotificationEvent(String title, String content, String packageName, PendingIntent intent) {
        this.title = title;
        this.content = content;
        this.packageName = packageName;
        this.intent = intent;
    }
}
