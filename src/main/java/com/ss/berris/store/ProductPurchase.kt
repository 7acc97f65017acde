package com.ss.berris.store

import android.app.Activity
import billing.PurchaseFlow
import com.ss.berris.PurchaseManager
import indi.shinado.piping.bridge.IConfigBridge

/**
 * "Apply for free" offer of one item (shown by previewUrl): it runs the purchase flow, and only a
 * completed single or VIP purchase reports APPLIED; anything else reports FAILED.
 */
class ProductPurchase(private val activity: Activity, private val from: String, private val previewUrl: String) {

    fun purchase(then: (IConfigBridge.Status) -> Unit) {
        start(true, then)
    }

    /**
     * @param trackStart whether the start of the flow is tracked as a store step
     */
    fun start(trackStart: Boolean, then: (IConfigBridge.Status) -> Unit) {
        if (trackStart) StoreAnalytics.track(activity, from, "purchase_$previewUrl")
        PurchaseFlow.launch(activity, from) {
            if (it == PurchaseManager.PurchaseResult2.PURCHASED_SINGLE || it == PurchaseManager.PurchaseResult2.PURCHASED_VIP) {
                then(IConfigBridge.Status.APPLIED)
            } else {
                then(IConfigBridge.Status.FAILED)
            }
        }
    }
}
