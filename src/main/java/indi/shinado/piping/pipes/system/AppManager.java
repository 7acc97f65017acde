/*
 * Static helpers that turn an executable "package,activity" or "package;activity" into an intent
 * that starts or uninstalls that app.
 */
package indi.shinado.piping.pipes.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Starts and uninstalls apps named "package,activity" (or "package;activity").
 */
public class AppManager {

    public static void launch(Context context, String executable, Bundle options) {
        String[] parts = executable.split("[,;]");
        Intent intent;
        // With an activity part the exact component is started. "com.a" and "com.a," have none,
        // since split drops a trailing empty part, so the package's launch intent is used instead.
        if (parts.length > 1 && !parts[1].isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(parts[0], parts[1]));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(parts[0]);
            // A package with no launch intent starts nothing.
            if (intent == null) return;
        }
        // Needed because the context may not be an activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, options);
    }

    public static void uninstall(Context context, String executable) {
        // Only the package part is used.
        String pkg = executable.split("[,;]")[0];
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
