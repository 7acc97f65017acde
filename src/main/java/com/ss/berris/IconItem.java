/*
 * Gives BaseBerrisLauncher an icon view and a source string to apply as a color or drawable.
 */
package com.ss.berris;

import android.widget.ImageView;

public interface IconItem {
    ImageView getIconView();
    String getIconSource();

}
