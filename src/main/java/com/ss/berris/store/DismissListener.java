/*
 * Closes the dialog given at construction whenever the view it is attached to is clicked.
 */
package com.ss.berris.store;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
    final Dialog dialog;
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
