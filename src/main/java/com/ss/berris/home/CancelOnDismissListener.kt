package com.ss.berris.home

import android.content.DialogInterface

/**
 * Dialog dismiss listener that forwards cancellation as **false** to a callback.
 */
class CancelOnDismissListener(
    private val callback: (Boolean) -> Unit,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // Runs on every dismissal, whatever closed the dialog, so the callback always gets false.
        callback.invoke(false)
    }
}
