package com.ss.aris.open.icons;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * The icon pack the launcher shows app icons from (chosen in the settings, see
 * InternalConfigs.getIconPack()).
 */
public abstract class AbsIconPackManager {

    /**
     * @return the icon this pack gives the app component, or null when it has none for it (the
     * app's own icon is shown then)
     */
    public abstract Drawable getIcon(ComponentName component);
}
