package com.ss.berris.impl;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Facts about this installed app.
 */
public class AppInfo {

    /**
     * The version name the package manager has for this app, or "" when it has none.
     */
    public static String getVersionName() {
        // Reads through the current Application, so no Context has to be passed in.
        Application app = ActivityThread.currentApplication();
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            // A missing version name is returned as "", never null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
