package googleplay

import android.content.Context

/**
 * The Play Store as the app knows it: the page of an app, and the form of its order ids.
 */
object PlayStore {

    private val orderId = Regex("GPA\\.\\d{4}-\\d{4}-\\d{4}-\\d{5}(\\.\\.\\d+)?")

    /**
     * The store page of the app of package pkg.
     */
    @JvmStatic
    fun getMarketUrl(context: Context, pkg: String): String {
        return "market://details?id=$pkg"
    }

    /**
     * Whether the text is a Play order id ("GPA.1234-5678-9012-34567", a renewal adds "..n"); a
     * purchase with any other id is not honoured.
     */
    @JvmStatic
    fun isValidOrderId(id: String?): Boolean {
        return id != null && orderId.matches(id)
    }
}
