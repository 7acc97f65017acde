/*
 * Builds the dynamic-load launcher intent from the private "e_launcher" preferences.
 */
package com.ss.berris.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.ryg.dynamicload.internal.DLIntent;
import com.ss.a2is.sylas.pro.R;

/**
 * dynamic loading
 */

public class LauncherIntentFactory {


    private SharedPreferences preferences;
    private Context context;

    public LauncherIntentFactory(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("e_launcher", Context.MODE_PRIVATE);
    }

    public DLIntent buildLauncherIntent() {
        // With nothing saved, the app's own package and the home_class string are used, so a fresh
        // install resolves to the bundled launcher class.
        String savedPackage = preferences.getString("e_package", context.getPackageName());
        String savedClass = preferences.getString("launcher_class", context.getString(R.string.home_class));
        return new DLIntent(savedPackage, savedClass);
    }


}
