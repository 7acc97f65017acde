package billing

import android.content.Context
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppSettings
import com.ss.common.Logger
import googleplay.PlayStore
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import org.greenrobot.eventbus.EventBus

/**
 * Grants what the user bought: a purchase with a valid Play order id makes the user VIP (the VIP
 * product) or premium (any other), and PremiumChangedEvent is posted. Purchases with any other
 * order id are not honoured.
 */
class PurchaseListener(private val context: Context) : PurchaseItemCallback {

    /**
     * Returns whether the purchase was honoured.
     */
    fun grant(purchase: PurchaseItem): Boolean {
        // Checked first: an invalid order id changes no setting and posts no event.
        if (!PlayStore.isValidOrderId(purchase.orderId)) {
            Logger.d("Billing", "invalid order id: ${purchase.orderId}")
            return false
        }
        val settings = AppSettings(context)
        // The VIP product sets only the VIP flag; every other product sets premium.
        if (purchase.skuId == BillingSkus.SKU_VIP) {
            settings.setVIP(true)
        } else {
            settings.setPremium(true)
        }
        // Posted on every grant, also when the flag was set already.
        EventBus.getDefault().post(PremiumChangedEvent(true))
        return true
    }

    /**
     * The result is dropped: restored purchases are granted or only logged.
     */
    override fun onPurchasesUpdated(purchase: PurchaseItem) {
        grant(purchase)
    }

    override fun onPurchaseCancelled(item: PurchaseItem?, cancelSource: Int) {
        Logger.d("Billing", "purchase cancelled: $cancelSource")
    }
}
