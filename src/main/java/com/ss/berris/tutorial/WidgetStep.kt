package com.ss.berris.tutorial

import android.app.Activity
import com.ss.berris.pluginconfig.PluginConfigPage
import com.ss.berris.pluginconfig.TutorialDialog

/**
 * Picks the widget pair and its colour (PluginConfigPage).
 */
class WidgetStep(activity: Activity, skippable: Boolean = true) : TutorialStep(activity, skippable) {

    /**
     * skippable is passed on, so the same step serves the tutorial and settings.
     */
    override fun createDialog(): TutorialDialog = PluginConfigPage(activity, skippable)
}
