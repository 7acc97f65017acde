package indi.shinado.piping.bridge;

import android.view.View;

/**
 * A launcher that shows a push message in its own view; click runs when the user taps it.
 */
public interface IPushNotification {
    /**
     * click runs when the user taps the view that shows title and message.
     */
    void displayNotification(String title, String message, String image, String url, Object extra,
                             View.OnClickListener click);
}
