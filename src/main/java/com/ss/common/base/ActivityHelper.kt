package com.ss.common.base

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

/**
 * The window look of the app's screens: the terminal screens draw on black, with a dark status
 * bar, or under a see-through status bar when they have no toolbar.
 */
object ActivityHelper {

    /**
     * Only the status bar colour changes here; the rest of the window look is left to the theme.
     */
    @JvmStatic
    fun setup(activity: Activity) {
        activity.window.statusBarColor = Color.BLACK
    }

    @JvmStatic
    fun applyBaseTheme(activity: Activity) {
        // The base theme is exactly setup, so the two stay in step.
        setup(activity)
    }

    @JvmStatic
    fun applyNoToolBarTheme(activity: Activity) {
        // Lets content draw under the status bar; the bar colour is left as it was.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
