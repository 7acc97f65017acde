package com.ss.berris.store

import android.content.Context
import com.ss.berris.analytics.EventLogger

/**
 * The store funnel: every step of opening, choosing and unlocking a theme, logged as
 * "<kind>_<from>" with the step as its value.
 */
object StoreAnalytics {

    fun track(context: Context?, from: String, action: String) {
        log(context, "store_$from", action)
    }

    fun trackCustom(context: Context?, from: String, action: String) {
        log(context, "custom_$from", action)
    }

    fun trackStoreView(context: Context?, from: String, action: String) {
        log(context, "view_$from", action)
    }

    fun trackSelection(context: Context?, from: String, id: String) {
        log(context, "select_$from", id)
    }

    fun log(context: Context?, event: String, value: String) {
        if (context != null) EventLogger.log(context, event, value)
    }
}
