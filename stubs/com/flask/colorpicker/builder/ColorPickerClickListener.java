/*
 * Stand-in for QuadFlask colorpicker's ColorPickerClickListener (the library is not served): the
 * dialog's button callback with the picked colour and the colours of all picker slots (one here).
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
