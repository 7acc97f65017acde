package com.ss.berris;

import android.view.View;

public interface ViewProvider {
    /**
     * Returns the view this component provides.
     */
    View getView();
}
