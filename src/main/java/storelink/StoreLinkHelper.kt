package storelink

import android.content.Context
import com.ss.arison.R
import com.ss.berris.browser.LinkOpener
import com.ss.berris.configs.ConfigItem
import com.ss.berris.impl.ProFeatures

/**
 * Download links that carry where they were opened from (the app's package as referrer).
 */
object StoreLinkHelper {

    fun buildDownloadUrl(context: Context, url: String): String {
        // Use "&" when the URL already has a query: "a?x=1" becomes "a?x=1&referrer=<package>".
        val separator = if (url.contains("?")) "&" else "?"
        return url + separator + "referrer=" + context.packageName
    }

    /**
     * The store page of this app.
     */
    fun getStoreUrl(context: Context): String {
        // The store prefix plus this app's package, then the referrer.
        return buildDownloadUrl(context, ProFeatures.getStoreUrlPrefix() + context.packageName)
    }

    /**
     * The settings rows that lead to the store: this app's store page.
     */
    fun getConfigItems(context: Context): List<ConfigItem> {
        // A single row: a divider-type item that opens this app's store page.
        return arrayListOf(ConfigItem(ConfigItem.getTypeDivider(), R.string.config_store_page, 0, "",
                { _, _ -> LinkOpener.open(context, getStoreUrl(context)) }))
    }
}
