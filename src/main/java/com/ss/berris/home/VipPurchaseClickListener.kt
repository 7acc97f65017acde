package com.ss.berris.home

import android.app.Dialog
import android.view.View
import billing.Analytics
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem

/**
 * Purchase button click listener for a VIP upgrade dialog.
 *
 * When clicked:
 * 1. Tracks a `startVIP` event.
 * 2. Starts the purchase of [item].
 * 3. On an updated purchase, tracks `updateVIP`, hands the purchase to
 *    [Home.verifyPurchaseOrderFor] and dismisses the dialog.
 * 4. On cancellation, tracks `cancelVIP` and dismisses the dialog.
 * 5. If the purchase could not be started, tracks `failedVIP`.
 */
class VipPurchaseClickListener(
    private val home: Home,
    private val source: String,
    private val item: SkuItem,
    private val dialog: Dialog,
    private val info: UserInfo,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Tracked before the purchase starts, so startVIP is counted even when startPurchase
        // returns false and failedVIP follows.
        Analytics.tracker.track(home, source, "startVIP")
        val success = home.purchaseManager.startPurchase(item.sku, object : PurchaseItemCallback {
            override fun onPurchaseCancelled(si: PurchaseItem?, cancelSource: Int) {
                Analytics.tracker.track(home, source, "cancelVIP")
                dialog.dismiss()
            }

            override fun onPurchasesUpdated(purchase: PurchaseItem) {
                Analytics.tracker.track(home, source, "updateVIP")
                // Verification is called before the dismiss, in both order and thread of this
                // callback.
                Home.verifyPurchaseOrderFor(home, info, purchase)
                dialog.dismiss()
            }
        })
        // On false the dialog is left open; only the two purchase callbacks dismiss it.
        if (!success) {
            Analytics.tracker.track(home, source, "failedVIP")
        }
    }
}
