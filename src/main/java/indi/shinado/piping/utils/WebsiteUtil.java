/*
 * Opens an address in whatever app handles ACTION_VIEW; the new-task flag lets a non-activity
 * context start it.
 */
package indi.shinado.piping.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebsiteUtil {

    /** opens the address in the browser */
    public static void start(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
