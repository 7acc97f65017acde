package com.ss.berris.home

import indi.shinado.piping.bridge.IConfigBridge

/**
 * Retry callback that ignores the status result after a failed purchase
 * retry in [PurchaseStatusHandler].
 */
object RetryStatusCallback : (IConfigBridge.Status) -> Unit {

    /**
     * Discards every status, NONE included.
     */
    override fun invoke(p1: IConfigBridge.Status) {

    }
}
