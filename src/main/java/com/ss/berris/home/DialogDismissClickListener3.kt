package com.ss.berris.home

import android.app.Dialog
import android.view.View

/**
 * Dialog button click listener → dismisses the bound [dialog].
 */
class DialogDismissClickListener3(
    private val dialog: Dialog,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The clicked view v is unused; a null v still dismisses.
        dialog.dismiss()
    }
}
