package com.ss.berris;

import android.view.View;

public interface ViewProvider {
    /**
     * Returns the view this component provides.
     */
    View getView();

    /**
     * The view whose long click opens the configuration: the provided view.
     */
    default View getLongClickView() {
        return getView();
    }
}
