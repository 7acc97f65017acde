/*
 * A single shared click listener that closes whichever dialog sent the click, whatever button was
 * pressed.
 */
package com.ss.berris.home;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Only the dialog passed in is closed, so a parent dialog behind it stays open.
        dialog.dismiss();
    }

    DismissListener() {
    }
}
