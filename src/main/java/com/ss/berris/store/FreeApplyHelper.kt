package com.ss.berris.store

import android.app.Activity
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs

/**
 * The "apply for free" campaign outside the dialog: the product purchase flow, whose successful
 * runs are counted under the same key the dialog caps ("apply_4_free").
 */
class FreeApplyHelper(private val activity: Activity, private val from: String, private val preview: String) {

    fun start(then: (IConfigBridge.Status) -> Unit) {
        ProductPurchase(activity, from, preview).start(false) {
            if (it == IConfigBridge.Status.APPLIED) {
                InternalConfigs(activity).updateCampaignLastDisplayTime("apply_4_free")
            }
            then(it)
        }
    }
}
