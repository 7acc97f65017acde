package billing

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.a2is.sylas.pro.R
import com.ss.berris.PurchaseManager.PurchaseResult2
import com.ss.berris.impl.AppSettings
import com.ss.common.WrapImageLoader
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback

/**
 * The premium offer: a dialog with the premium and VIP products at their store prices. Buying
 * one goes through the billing helper; a completed purchase is granted by PurchaseListener (valid
 * order ids only). When the dialog closes, the listener set with setOnDismiss gets how it ended:
 * PURCHASED_SINGLE or PURCHASED_VIP, PURCHASE_CANCELLED, PURCHASE_FAILED, or NONE when the user
 * just closed it.
 */
class AdsController(private val activity: Activity, private val billing: BillingHelper, private val from: String) {

    private var onDismiss: (PurchaseResult2) -> Unit = {}
    /**
     * Starts as NONE and is changed only by buy, so closing the dialog without buying reports
     * NONE.
     */
    private var result = PurchaseResult2.NONE
    private var image: String? = null
    private var dialog: Dialog? = null

    fun setOnDismiss(listener: (PurchaseResult2) -> Unit) {
        onDismiss = listener
    }

    fun show() {
        Analytics.send(activity, from, "showPremium")
        val dialog = Dialog(activity, R.style.MGDialog)
        this.dialog = dialog
        dialog.setContentView(R.layout.dialog_go_premium)

        val premium = dialog.findViewById<TextView>(R.id.btn_go_premium)
        val vip = dialog.findViewById<TextView>(R.id.btn_go_vip)
        // Prices come through the callback. A null list (no connection) leaves the layout's own
        // text, and any product that is not VIP fills the premium button.
        billing.query(listOf(BillingSkus.SKU_PREMIUM, BillingSkus.SKU_VIP), BillingSkus.SKU_TYPE) { list ->
            list?.forEach {
                val button = if (it.sku == BillingSkus.SKU_VIP) vip else premium
                button.text = activity.getString(if (it.sku == BillingSkus.SKU_VIP) R.string.go_vip_price else R.string.go_premium_price, it.price)
            }
        }
        // Only checkPurchase sets an image; otherwise the layout's picture stays.
        image?.let { WrapImageLoader.getInstance().displayImage(it, dialog.findViewById<ImageView>(R.id.premium_image)) }

        premium.setOnClickListener { buy(BillingSkus.SKU_PREMIUM, PurchaseResult2.PURCHASED_SINGLE) }
        vip.setOnClickListener { buy(BillingSkus.SKU_VIP, PurchaseResult2.PURCHASED_VIP) }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        // Every way of closing reports here once, so buy stores the outcome before it calls
        // dismiss.
        dialog.setOnDismissListener {
            Analytics.send(activity, from, "premium_$result")
            onDismiss(result)
        }
        dialog.show()
    }

    private fun buy(sku: String, purchased: PurchaseResult2) {
        Analytics.send(activity, from, "buy_$sku")
        val started = billing.startPurchase(sku, object : PurchaseItemCallback {
            override fun onPurchasesUpdated(purchase: PurchaseItem) {
                // A completed purchase counts only if PurchaseListener accepts its order id; one
                // it rejects is PURCHASE_FAILED.
                result = if (PurchaseListener(activity).grant(purchase)) purchased else PurchaseResult2.PURCHASE_FAILED
                dialog?.dismiss()
            }

            override fun onPurchaseCancelled(item: PurchaseItem?, cancelSource: Int) {
                // Only a cancel by the user is PURCHASE_CANCELLED; any other cancel source counts
                // as a failure.
                result = if (cancelSource == BillingHelper.CANCELLED_BY_USER) PurchaseResult2.PURCHASE_CANCELLED else PurchaseResult2.PURCHASE_FAILED
                dialog?.dismiss()
            }
        })
        // There was no screen or no connection, so nothing was launched and the dialog closes as
        // failed.
        if (!started) {
            result = PurchaseResult2.PURCHASE_FAILED
            dialog?.dismiss()
        }
    }

    /**
     * The premium offer from anywhere: shows it with its own billing helper; then runs when it
     * closes.
     */
    object Premium {
        /**
         * The outcome is dropped: then runs however the offer ended.
         */
        @JvmStatic
        fun show(activity: Activity, from: String, then: () -> Unit) {
            AdsController.show(activity, from) { then() }
        }
    }

    companion object {

        @JvmStatic
        fun show(activity: Activity, from: String, then: (PurchaseResult2) -> Unit) {
            // Each call builds its own BillingHelper, so offers share no connection state.
            create(activity, from, null, then).show()
        }

        /**
         * Opens the premium offer from a screen (nothing happens for other contexts).
         */
        @JvmStatic
        fun launchPremium(context: Context, from: String) {
            // The dialog needs an Activity; with any other context nothing is shown.
            if (context is Activity) {
                Premium.show(context, from) {}
            }
        }

        /**
         * For an item shown by imageUrl: a pro user has it already (PURCHASED_SINGLE at once),
         * anyone else gets the premium offer with the item's picture.
         */
        @JvmStatic
        fun checkPurchase(activity: Activity, from: String, imageUrl: String, then: (PurchaseResult2) -> Unit) {
            // Checked before any billing setup, so a pro user never connects.
            if (AppSettings(activity).isPro) {
                then(PurchaseResult2.PURCHASED_SINGLE)
                return
            }
            create(activity, from, imageUrl, then).show()
        }

        private fun create(activity: Activity, from: String, imageUrl: String?, then: (PurchaseResult2) -> Unit): AdsController {
            val billing = BillingHelper(activity)
            // Connects and restores owned purchases before the dialog is shown.
            billing.setup(activity)
            val controller = AdsController(activity, billing, from)
            controller.image = imageUrl
            controller.setOnDismiss(then)
            return controller
        }
    }
}
