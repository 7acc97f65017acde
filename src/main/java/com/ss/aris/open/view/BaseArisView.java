package com.ss.aris.open.view;

/**
 * A view of the launcher that follows the host's lifecycle.
 */
public abstract class BaseArisView {

    /**
     * Each hook does nothing by default; a subclass overrides only the hooks it needs.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
