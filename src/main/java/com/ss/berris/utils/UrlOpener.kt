package com.ss.berris.utils

import android.content.Context
import indi.shinado.piping.utils.WebsiteUtil

/**
 * Opens a link in the browser (or the app that handles it).
 */
object UrlOpener {

    fun open(context: Context, url: String) {
        // The url is handed to WebsiteUtil as it is.
        WebsiteUtil.start(context, url)
    }
}
