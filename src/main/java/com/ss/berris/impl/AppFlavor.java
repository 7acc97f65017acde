package com.ss.berris.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ss.common.App;

import java.util.Random;

/**
 * Switches of this flavour of the app (the full one: purchases on, no limits), its version and
 * variant names, and the test group this install belongs to.
 */
public class AppFlavor {

    /**
     * The version name of the app, "" when it cannot be read.
     */
    public static String version() {
        Context context = App.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing version name is returned as "", never null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The test group of this install, "A" or "B": drawn at random once and kept.
     */
    public static String group(Context context) {
        // A prefs file of its own, separate from app_settings. The group is drawn again only after
        // the app's data is cleared.
        SharedPreferences prefs = context.getSharedPreferences("app_flavor", Context.MODE_PRIVATE);
        String group = prefs.getString("group", null);
        if (group == null) {
            // Each group is drawn about half the time.
            group = new Random().nextBoolean() ? "A" : "B";
            prefs.edit().putString("group", group).apply();
        }
        return group;
    }

    /**
     * A limited flavour offers no keyboard styles and no account import; this one is full.
     */
    public static boolean isLimited() {
        return false;
    }

    public static boolean isPurchaseEnabled() {
        return true;
    }

    /**
     * Purchase problems are sent to the support page (otherwise to the support e-mail).
     */
    public static boolean hasSupportPage() {
        return true;
    }

    public static String variant() {
        return "sylas";
    }
}
