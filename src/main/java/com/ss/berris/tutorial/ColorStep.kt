package com.ss.berris.tutorial

import android.app.Activity
import com.ss.berris.pluginconfig.ColorPickerTutorial

/**
 * Picks one colour for keyboard, base, theme and pipes (ColorPickerTutorial); showTitle shows
 * the tutorial title.
 */
class ColorStep(val activity: Activity, private val showTitle: Boolean = true) {

    fun show(showSkip: Boolean, then: (Boolean) -> Unit = {}) {
        // The skip button is chosen on each call, and the title by showTitle.
        ColorPickerTutorial(activity, showTitle).show(showSkip, then)
    }
}
