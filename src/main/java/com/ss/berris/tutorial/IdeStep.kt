package com.ss.berris.tutorial

import android.app.Activity
import com.ss.berris.pluginconfig.IdeTutorial
import com.ss.berris.pluginconfig.TutorialDialog

/**
 * Turns the IDE style on or off (IdeTutorial; always skippable).
 */
class IdeStep(activity: Activity, skippable: Boolean = true) : TutorialStep(activity, skippable) {

    /**
     * IdeTutorial is not given skippable, so the flag has no effect here.
     */
    override fun createDialog(): TutorialDialog = IdeTutorial(activity)
}
