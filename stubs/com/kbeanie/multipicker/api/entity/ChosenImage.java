/*
 * Stand-in for KBeanie multipicker's ChosenImage (the library is not served): an image the user
 * chose, as the path of its local copy.
 */
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {

    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
