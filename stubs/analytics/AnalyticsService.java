/*
 * Stand-in for the analytics service that AnalyticsHub's listeners hand events to: no service can
 * be reached here, so it records each event and session step in the device log and sends nothing.
 */
package analytics;

import android.content.Context;

import com.ss.berris.analytics.AnalyticsListener;
import com.ss.common.Logger;

public class AnalyticsService implements AnalyticsListener {

    private static final String TAG = "AnalyticsService";

    @Override
    public void onEvent(Context context, String event) {
        Logger.d(TAG, event);
    }

    @Override
    public void onEventValue(Context context, String event, String value) {
        Logger.d(TAG, event + ": " + value);
    }

    @Override
    public void onEventParams(Context context, String event, String key, String value) {
        Logger.d(TAG, event + ": " + key + "=" + value);
    }

    @Override
    public void onStart(Context context) {
        Logger.d(TAG, "start " + context.getClass().getSimpleName());
    }

    @Override
    public void onStop(Context context) {
        Logger.d(TAG, "stop " + context.getClass().getSimpleName());
    }
}
