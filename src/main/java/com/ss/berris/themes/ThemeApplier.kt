package com.ss.berris.themes

import android.app.Activity
import billing.AdsController
import com.ss.berris.configs.ThemeManager

/**
 * Home's version of the theme applier (the full one waits in src/pending): a premium user gets
 * the theme applied at once; anyone else is offered premium and nothing is applied.
 */
class ThemeApplier(private val context: Activity, private val isPremium: Boolean) {

    fun applyTheme(theme: Theme2, from: String, fromAd: Boolean, then: () -> Unit) {
        if (isPremium) {
            ThemeManager.applyThemeJson(context, theme.configs, theme.preview, theme.sId)
            then()
        } else {
            AdsController.launchPremium(context, from)
        }
    }
}
