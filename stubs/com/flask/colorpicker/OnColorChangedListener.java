/*
 * Stand-in for QuadFlask colorpicker's OnColorChangedListener (the library is not served): told
 * each colour the user moves the picker to.
 */
package com.flask.colorpicker;

public interface OnColorChangedListener {

    void onColorChanged(int selectedColor);
}
