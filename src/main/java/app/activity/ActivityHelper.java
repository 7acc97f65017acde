/*
 * Holds one shared instance that always reports the feature as supported and enables it by writing
 * a flag through AppSettings for the given activity.
 */
package app.activity;

import android.app.Activity;

import com.ss.berris.impl.AppSettings;

public final class ActivityHelper {

    public static final ActivityHelper instance = new ActivityHelper();

    /**
     * The private constructor leaves instance as the only object.
     */
    private ActivityHelper() {
    }

    public final boolean isSupported() {
        return true;
    }

    public final void enableFeature(Activity activity) {


        new AppSettings(activity).setFeatureEnabled(true);

    }
}
