package com.ss.berris.tutorial

import android.app.Activity
import com.ss.berris.pluginconfig.TutorialDialog

/**
 * One step of the first-run tutorial, or one configuration page when not skippable: it shows its
 * tutorial dialog; then gets whether the choice was applied.
 */
abstract class TutorialStep(val activity: Activity, val skippable: Boolean = true) {

    /**
     * Called on every start, so each start shows a new dialog.
     */
    protected abstract fun createDialog(): TutorialDialog

    /**
     * @param showSkip the skip button skips the rest of the tutorial
     */
    fun start(showSkip: Boolean, then: (Boolean) -> Unit = {}) {
        // then gets whether the choice was applied; by default that result is dropped.
        createDialog().show(showSkip, then)
    }
}
