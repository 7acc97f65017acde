/*
 * Builds a dialog around a given content view and returns its handle.
 */
package com.ss.berris;

import android.content.DialogInterface;
import android.view.View;

public interface DialogCreator {
    DialogInterface createDialog(View content);
}
