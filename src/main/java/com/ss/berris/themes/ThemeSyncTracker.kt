package com.ss.berris.themes

import android.content.Context

/**
 * Tracks a theme sync with the server, by where it started.
 */
object ThemeSyncTracker {

    fun track(context: Context?, from: String) {
        // Logged under "themes" as "sync_" plus the origin.
        ThemeAnalytics.track(context, "sync_$from")
    }
}
