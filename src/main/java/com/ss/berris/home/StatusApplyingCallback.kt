package com.ss.berris.home

import indi.shinado.piping.bridge.IConfigBridge

/**
 * Forwards a status callback but only invokes [callback] with **APPLIED** if the
 * wrapped event was successful ([IConfigBridge.Status.APPLIED]);
 * otherwise reports [IConfigBridge.Status.AD_NOT_DISPLAYED].
 */
class StatusApplyingCallback(
    private val callback: (IConfigBridge.Status) -> Unit,
) : (IConfigBridge.Status) -> Unit {

    override fun invoke(p1: IConfigBridge.Status) {
        // Every status other than APPLIED, NONE included, becomes AD_NOT_DISPLAYED, so the
        // callback only ever sees these two values.
        callback.invoke(
            if (p1 == IConfigBridge.Status.APPLIED) IConfigBridge.Status.APPLIED
            else IConfigBridge.Status.AD_NOT_DISPLAYED
        )
    }
}
