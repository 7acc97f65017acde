/*
 * Closes the dialog it was built with whenever the clicked view is tapped, using that dialog's own
 * dismiss behaviour.
 */
package com.ss.berris.accounts;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View it) {
        dialog.dismiss();
    }

    final Dialog dialog;
}
