package com.ss.berris;

import android.view.View;

/**
 * A launcher over the system wallpaper: the view it shows while a new wallpaper is being set
 * (may be null).
 */
public interface ISystemWallpaper {
    /**
     * This may be null, so callers check before showing it.
     */
    View getLoadingView();
}
