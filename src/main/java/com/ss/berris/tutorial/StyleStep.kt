/*
 * Supplies TutorialStep with the keyboard-style dialog and passes on whether the step may be
 * skipped.
 */
package com.ss.berris.tutorial

import android.app.Activity
import com.ss.berris.pluginconfig.KeyboardTutorial
import com.ss.berris.pluginconfig.TutorialDialog

/**
 * Picks the keyboard style (KeyboardTutorial).
 */
class StyleStep(activity: Activity, skippable: Boolean = true) : TutorialStep(activity, skippable) {

    /**
     * Built anew on each start.
     */
    override fun createDialog(): TutorialDialog = KeyboardTutorial(activity, skippable)
}
