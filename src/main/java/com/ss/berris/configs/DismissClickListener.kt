/*
 * Adapts a dialog-dismiss call into a view click listener for buttons inside that dialog.
 */
package com.ss.berris.configs

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissClickListener(private val dialog: AlertDialog): View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
