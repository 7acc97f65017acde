package com.ss.berris.home

import android.app.Dialog
import android.view.View

/**
 * Simple click listener that **only** dismisses the bound [dialog] when the
 * button is clicked.
 */
class DialogDismissClickListener(
    private val dialog: Dialog,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The clicked view v is unused; a null v still dismisses.
        dialog.dismiss()
    }
}
