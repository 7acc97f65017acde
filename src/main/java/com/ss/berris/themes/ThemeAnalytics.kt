package com.ss.berris.themes

import android.content.Context
import com.ss.berris.analytics.EventLogger

/**
 * Theme list loads ("store_r" refresh, "store_m" more, sync from the home).
 */
object ThemeAnalytics {

    fun track(context: Context?, action: String) {
        // A null context drops the event instead of failing.
        if (context != null) EventLogger.log(context, "themes", action)
    }
}
