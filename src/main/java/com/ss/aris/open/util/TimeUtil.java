package com.ss.aris.open.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** the time now, e.g. "21:07:45" */
    public static String getTimeWithSecond() {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
        // Locale.ENGLISH keeps Western digits whatever the device locale is, and HH gives hours
        // 0-23.
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** the date and time now, e.g. "2024-03-01 21:07:45" */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
