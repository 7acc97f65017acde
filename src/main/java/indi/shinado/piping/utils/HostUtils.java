package indi.shinado.piping.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class HostUtils {

    /** the version code of the app hosting the launcher, 0 when unknown */
    public static int getHostVersionCode(Context context) {
        try {
            // The long version code is narrowed to int, keeping its low 32 bits.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
