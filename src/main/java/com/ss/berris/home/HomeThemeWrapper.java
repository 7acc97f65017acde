/*
 * Applies a theme on top of the home activity, but every resource lookup goes through the home's
 * getHomeResources rather than the wrapped context's own resources.
 */
package com.ss.berris.home;

import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public final class HomeThemeWrapper extends ContextThemeWrapper {
    private final BaseHome home;

    public HomeThemeWrapper(BaseHome home, int themeResId) {
        super(home, themeResId);
        this.home = home;
    }

    @Override
    public Resources getResources() {
        return home.getHomeResources();
    }
}
