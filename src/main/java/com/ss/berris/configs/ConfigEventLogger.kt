package com.ss.berris.configs

import android.content.Context
import com.ss.berris.analytics.AnalyticsHub

/**
 * Analytics of the settings screens.
 */
object ConfigEventLogger {
    fun log(context: Context, event: String) {
        // The event is sent by name only, with no value.
        AnalyticsHub.trackEvent(context, event)
    }
}
