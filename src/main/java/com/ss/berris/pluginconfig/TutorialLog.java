/*
 * Singleton that holds the shared analytics tag and forwards tutorial events to
 * AnalyticsHub.trackEventValue. Each tutorial builds its own name by adding a suffix to this tag,
 * such as "_CT", "_KB" or "_RS".
 */
package com.ss.berris.pluginconfig;

import android.content.Context;

import com.ss.berris.analytics.AnalyticsHub;

public final class TutorialLog {
    public static final TutorialLog INSTANCE = new TutorialLog();

    private static final String tag = "TTRL2";

    private TutorialLog() {
    }

    public final String getTag() {
        return tag;
    }

    /**
     * Passes the context, the fixed tag and msg to AnalyticsHub.trackEventValue. For example,
     * ColorPickerTutorial sends its from value with "_skip_all" appended.
     */
    public final void logMessage(Context context, String msg) {
        AnalyticsHub.trackEventValue(context, tag, msg);
    }
}
