package com.ss.berris.tutorial

import android.content.Context
import com.ss.berris.pluginconfig.TutorialLog

/**
 * Tutorial analytics under the tutorial tag.
 */
object TutorialAnalytics {

    /**
     * JvmStatic lets Java callers skip INSTANCE and call log directly.
     */
    @JvmStatic
    fun log(context: Context, msg: String) {
        TutorialLog.INSTANCE.logMessage(context, msg)
    }
}
