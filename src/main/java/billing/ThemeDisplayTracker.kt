package billing

import android.content.Context
import com.ss.berris.analytics.AnalyticsHub

/**
 * Events of the theme and plugin offers (shown, clicked, loaded...).
 */
class ThemeDisplayTracker {
    companion object {
        fun track(context: Context?, event: String) {
            // Without a context the event is dropped; every event goes under the ThemeDisplay
            // category.
            if (context == null) return
            AnalyticsHub.trackEventValue(context, "ThemeDisplay", event)
        }
    }
}
