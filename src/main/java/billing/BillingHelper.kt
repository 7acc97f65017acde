package billing

import android.app.Activity
import android.content.Context
import com.ss.berris.impl.AppSettings
import com.ss.common.Logger
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback
import playbilling.PlayBilling

/**
 * The app's side of Play Billing: connects when set up with a screen, lists the products, runs a
 * purchase and hands every purchase the user owns to the callbacks added (on set-up and on each
 * resume). A purchase in progress is marked in AppSettings (purchase attempt) until it ends.
 */
class BillingHelper(context: Context) {

    companion object {
        const val CANCELLED_BY_USER = 1
        const val FAILED = 2
    }

    /**
     * The application context is kept where there is one, so the helper does not hold a screen
     * through it.
     */
    private val context: Context = context.applicationContext ?: context
    private val service = PlayBilling()
    private val callbacks = ArrayList<PurchaseItemCallback>()
    private val prices = HashMap<String, String>()
    /**
     * Only setup and purchase set this, and startPurchase cannot launch without it.
     */
    private var activity: Activity? = null
    private var connected = false

    fun setup(activity: Activity?) {
        this.activity = activity
        // Each setup connects again and, when connected, reports owned purchases to the callbacks
        // added so far.
        connected = service.connect()
        if (connected) restorePurchases()
    }

    fun setup(activity: Activity, callback: BillingCallback) {
        setup(activity)
        if (connected) callback.onConnected(true) else callback.onDisconnected()
    }

    fun addCallback(callback: PurchaseItemCallback) {
        callbacks.add(callback)
    }

    /**
     * Owned purchases are reported on every resume, so a callback may get the same purchase many
     * times.
     */
    fun onResume() {
        if (connected) restorePurchases()
    }

    fun onPause() {
    }

    fun query(skus: List<String>, type: String, callback: SkusQueryCallback) {
        if (!connected) {
            // When not connected the callback gets null, not an empty list.
            callback.onSkuDetailsResponse(null)
            return
        }
        val items = service.querySkus(skus, type).map { SkuItem(it.sku, it.price) }
        // Prices are cached so a PurchaseItem can carry one; a product never queried gets "" as
        // its price.
        items.forEach { prices[it.sku] = it.price }
        callback.onSkuDetailsResponse(items)
    }

    /**
     * Starts buying sku from the screen set up; false when there is no screen or no connection.
     */
    fun startPurchase(sku: String, callback: PurchaseItemCallback): Boolean {
        val activity = this.activity ?: return false
        if (!connected) return false
        val settings = AppSettings(context)
        // Set before the launch and cleared on every outcome below.
        settings.setPurchaseAttempt(true)
        val result = service.launchPurchase(activity, sku)
        Logger.d("Billing", "purchase $sku -> $result")
        when (result) {
            PlayBilling.OK, PlayBilling.ITEM_ALREADY_OWNED -> {
                // OK and ITEM_ALREADY_OWNED both look for the owned purchase; if it is not listed,
                // the purchase is reported as FAILED.
                val owned = service.queryPurchases(BillingSkus.SKU_TYPE).firstOrNull { it.sku == sku }
                settings.setPurchaseAttempt(false)
                if (owned != null) {
                    callback.onPurchasesUpdated(PurchaseItem(owned.sku, prices[owned.sku] ?: "", owned.orderId))
                } else {
                    callback.onPurchaseCancelled(null, FAILED)
                }
            }
            PlayBilling.USER_CANCELED -> {
                settings.setPurchaseAttempt(false)
                callback.onPurchaseCancelled(null, CANCELLED_BY_USER)
            }
            else -> {
                settings.setPurchaseAttempt(false)
                callback.onPurchaseCancelled(null, FAILED)
            }
        }
        // True only means the purchase was launched; the outcome goes to callback.
        return true
    }

    /**
     * Buys item from activity; then gets the purchase only when it completed.
     */
    fun purchase(activity: Activity, item: SkuItem, then: (PurchaseItem) -> Unit) {
        this.activity = activity
        startPurchase(item.sku, object : PurchaseItemCallback {
            // Cancels and failures are ignored, so then runs only for a completed purchase.
            override fun onPurchaseCancelled(item: PurchaseItem?, cancelSource: Int) {
            }

            override fun onPurchasesUpdated(purchase: PurchaseItem) {
                then(purchase)
            }
        })
    }

    private fun restorePurchases() {
        for (owned in service.queryPurchases(BillingSkus.SKU_TYPE)) {
            val item = PurchaseItem(owned.sku, prices[owned.sku] ?: "", owned.orderId)
            callbacks.forEach { it.onPurchasesUpdated(item) }
        }
    }
}
