package com.ss.berris.store

import android.app.Activity
import indi.shinado.piping.bridge.IConfigBridge

/**
 * Unlocks an item by a rewarded ad through the reward/purchase dialog. With autoApply a reward
 * counts as applied at once, without the user pressing apply.
 */
class WatchAdUnlocker(private val activity: Activity, private val from: String, private val preview: String,
                      private val autoApply: Boolean = false) {

    fun start(then: (IConfigBridge.Status) -> Unit) {
        PreviewDialog(activity, from, preview).showThen {
            // Only REWARDED becomes APPLIED, and only with autoApply; every other status reaches
            // then unchanged.
            if (autoApply && it == IConfigBridge.Status.REWARDED) {
                then(IConfigBridge.Status.APPLIED)
            } else {
                then(it)
            }
        }
    }
}
