/*
 * Passes each event name straight to AnalyticsHub.trackEvent, with no category, unlike Analytics
 * and ThemeDisplayTracker.
 */
package billing

import android.content.Context
import com.ss.berris.analytics.AnalyticsHub

/**
 * Events of the unlock dialogs.
 */
class Tracker {
    companion object {
        fun logEvent(context: Context?, event: String) {
            // A null context drops the event silently; nothing is queued or logged.
            if (context == null) return
            AnalyticsHub.trackEvent(context, event)
        }
    }
}
