package com.ss.berris.browser

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a link in the app that handles it (browser or store).
 */
object LinkOpener {

    @JvmStatic
    fun open(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
