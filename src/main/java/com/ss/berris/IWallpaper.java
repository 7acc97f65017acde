package com.ss.berris;

import android.widget.ImageView;

/**
 * A launcher that draws its own wallpaper.
 */
public interface IWallpaper {

    /**
     * The launcher's own view that shows its wallpaper.
     */
    ImageView getImageView();

    /**
     * The wallpaper it comes with, as "drawable://&lt;resource id&gt;".
     */
    String getDefaultWallpaper();
}
