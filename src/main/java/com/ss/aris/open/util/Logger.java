/*
 * Debug logging, off unless shouldLog is set.
 */
package com.ss.aris.open.util;

import android.util.Log;

public class Logger {

    public static boolean shouldLog;

    public static void d(String tag, String msg) {
        if (shouldLog) {
            // A null message is logged as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
