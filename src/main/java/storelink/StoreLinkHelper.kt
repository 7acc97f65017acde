package storelink

import android.content.Context

/**
 * Download links that carry where they were opened from (the app's package as referrer).
 */
object StoreLinkHelper {

    fun buildDownloadUrl(context: Context, url: String): String {
        val separator = if (url.contains("?")) "&" else "?"
        return url + separator + "referrer=" + context.packageName
    }
}
