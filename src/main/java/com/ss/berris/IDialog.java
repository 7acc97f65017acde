package com.ss.berris;

import android.app.Dialog;

/**
 * A host that makes dialogs in the app's own style.
 */
public interface IDialog {

    /**
     * Returns a dialog in the app's own style.
     */
    Dialog createDialog();
}
