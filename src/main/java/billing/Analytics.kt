package billing

import android.content.Context
import com.ss.berris.analytics.AnalyticsHub

/**
 * Events of the purchase flows, by where they started.
 */
object Analytics {

    /**
     * The same events under the tracker name the dialogs use.
     */
    @JvmStatic
    val tracker: Analytics
        get() = this

    @JvmStatic
    fun send(context: Context?, from: String, event: String) {
        track(context, from, event)
    }

    /**
     * A purchase started earlier that has not ended.
     */
    @JvmStatic
    fun sendAttempt(context: Context?, event: String) {
        // These events go under the category Purchase_PurchaseAttempt.
        track(context, "PurchaseAttempt", event)
    }

    @JvmStatic
    fun track(context: Context?, from: String, event: String) {
        // Without a context nothing is sent. The category is "Purchase_" plus from, e.g. from
        // "store" gives Purchase_store.
        if (context == null) return
        AnalyticsHub.trackEventValue(context, "Purchase_$from", event)
    }
}
