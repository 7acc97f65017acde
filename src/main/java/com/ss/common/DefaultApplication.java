package com.ss.common;

import android.app.Application;

/**
 * Base Application of the app: keeps the running instance and whether the ad SDK has finished
 * initialising ({@link #initiated}, read by the ad loaders through {@link #isInitiated()}).
 */
public class DefaultApplication extends Application {

    private static DefaultApplication instance;

    /**
     * Starts false and stays false unless a subclass sets it.
     */
    protected boolean initiated;

    public static DefaultApplication getInstance() {
        return instance;
    }

    public boolean isInitiated() {
        return initiated;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate; until then getInstance returns null.
        instance = this;
    }
}
