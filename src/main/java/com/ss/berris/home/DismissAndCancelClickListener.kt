package com.ss.berris.home

import android.app.Dialog
import android.view.View

/**
 * Dialog button click → dismisses the dialog and calls back with **false**.
 */
class DismissAndCancelClickListener(
    private val dialog: Dialog,
    private val callback: (Boolean) -> Unit,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Dismiss happens before the callback, so the callback runs with the dialog already
        // closed.
        dialog.dismiss()
        callback.invoke(false)
    }
}
