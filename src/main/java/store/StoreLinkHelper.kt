package store

import android.content.Context
import googleplay.PlayStore

/**
 * Links to the store pages of apps.
 */
object StoreLinkHelper {
    /**
     * This is exposed as a static method for Java callers. The URL comes from
     * PlayStore.getMarketUrl.
     */
    @JvmStatic
    fun getStoreUrl(context: Context, pkg: String): String = PlayStore.getMarketUrl(context, pkg)
}
