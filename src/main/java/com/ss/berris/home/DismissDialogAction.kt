package com.ss.berris.home

import android.app.Dialog

/**
 * Action that dismisses the bound [dialog].
 */
class DismissDialogAction(
    private val dialog: Dialog,
) : () -> Unit {

    override fun invoke() {
        // Takes no arguments, so it fits anywhere a () -> Unit is expected.
        dialog.dismiss()
    }
}
