package com.ss.berris.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Which app answers the HOME intent by default.
 */
public class DefaultLauncher {

    /**
     * No default home is chosen (the system asks).
     */
    public static final int STATE_NONE = 0;
    /**
     * This app is the default home.
     */
    public static final int STATE_THIS = 1;
    /**
     * Another app is the default home.
     */
    public static final int STATE_OTHER = 2;

    private final Context context;

    public DefaultLauncher(Context context) {
        this.context = context;
    }

    public int getState() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY gives only what the system would launch for HOME.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no default chosen, resolution lands on the system's "android" chooser, which counts
        // as none.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return STATE_NONE;
        }
        // Compared by package, so any activity of this app counts as this app.
        return context.getPackageName().equals(info.activityInfo.packageName) ? STATE_THIS : STATE_OTHER;
    }
}
