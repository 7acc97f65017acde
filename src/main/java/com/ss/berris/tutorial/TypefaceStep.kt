/*
 * Supplies TutorialStep with the typeface dialog and passes on whether the step may be skipped.
 */
package com.ss.berris.tutorial

import android.app.Activity
import com.ss.berris.pluginconfig.FontTutorial
import com.ss.berris.pluginconfig.TutorialDialog

/**
 * Picks the terminal typeface (FontTutorial).
 */
class TypefaceStep(activity: Activity, skippable: Boolean = true) : TutorialStep(activity, skippable) {

    /**
     * Built anew on each start.
     */
    override fun createDialog(): TutorialDialog = FontTutorial(activity, skippable)
}
