package market

import android.content.Context

/**
 * Store page links of apps.
 */
object StoreLinks {

    /**
     * The package name is appended as the id parameter, as given.
     */
    fun getAppLink(context: Context, pkg: String): String = "https://play.google.com/store/apps/details?id=$pkg"
}
