/*
 * Reads the running app's version name from the package manager through the given context.
 */
package indi.shinado.piping.pipes;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemInfo {

    private final Context context;

    public SystemInfo(Context context) {
        this.context = context;
    }

    /** the app's version name, "" when unknown */
    public String getVersionName() {
        try {
            // Flags 0 fetches only basic package info; a missing versionName also gives "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
