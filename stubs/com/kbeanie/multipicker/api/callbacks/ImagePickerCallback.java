/*
 * Stand-in for KBeanie multipicker's ImagePickerCallback (the library is not served): hears the
 * chosen images, or why none could be had.
 */
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {

    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
