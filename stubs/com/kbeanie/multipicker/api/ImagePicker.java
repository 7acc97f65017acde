/*
 * Stand-in for KBeanie multipicker's ImagePicker (the library is not served): the image picker
 * that picks from the device's gallery apps for the given Activity.
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;

import com.kbeanie.multipicker.core.ImagePickerImpl;

public class ImagePicker extends ImagePickerImpl {

    public ImagePicker(Activity activity) {
        super(activity);
    }
}
