package billing

import android.app.Activity
import com.ss.berris.PurchaseManager

/**
 * The purchase flow from a dialog: the host screen's own (PurchaseManager.requestPurchase) when it
 * has one, else the premium offer.
 */
class PurchaseFlow {
    companion object {
        fun launch(activity: Activity, from: String, then: (PurchaseManager.PurchaseResult2) -> Unit) {
            // A host that is a PurchaseManager runs its own flow; any other activity gets the
            // premium offer.
            if (activity is PurchaseManager) {
                activity.requestPurchase(false, from, then)
            } else {
                AdsController.show(activity, from, then)
            }
        }
    }
}
