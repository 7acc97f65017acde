package com.ss.berris.home

import indi.shinado.piping.saas.ISucceedCallback

/**
 * [ISucceedCallback] that maps success/failure to a boolean result:
 * success → `true`, failure → `false`.
 */
class SucceedFailCallback(
    private val callback: (Boolean) -> Unit,
) : ISucceedCallback {

    /**
     * The msg text is discarded on both paths; only the boolean reaches the callback.
     */
    override fun onFail(msg: String?) {
        callback.invoke(false)
    }

    override fun onSucceed(msg: String?) {
        callback.invoke(true)
    }
}
