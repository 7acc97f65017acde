/*
 * Supplies TutorialStep with the result-layout dialog and passes on whether the step may be
 * skipped.
 */
package com.ss.berris.tutorial

import android.app.Activity
import com.ss.berris.pluginconfig.ResultsTutorial
import com.ss.berris.pluginconfig.TutorialDialog

/**
 * Picks the result-view layout (ResultsTutorial).
 */
class ResultsStep(activity: Activity, skippable: Boolean = true) : TutorialStep(activity, skippable) {

    /**
     * Built anew on each start.
     */
    override fun createDialog(): TutorialDialog = ResultsTutorial(activity, skippable)
}
