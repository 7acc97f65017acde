/*
 * Supplies TutorialStep with the console-layout dialog and passes on whether the step may be
 * skipped.
 */
package com.ss.berris.tutorial

import android.app.Activity
import com.ss.berris.pluginconfig.ConsoleStyleTutorial
import com.ss.berris.pluginconfig.TutorialDialog

/**
 * Picks the console layout (ConsoleStyleTutorial).
 */
class ConsoleStep(activity: Activity, skippable: Boolean = true) : TutorialStep(activity, skippable) {

    /**
     * Built anew on each start.
     */
    override fun createDialog(): TutorialDialog = ConsoleStyleTutorial(activity, skippable)
}
