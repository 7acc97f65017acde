package com.ss.berris.configs

import android.content.Context
import org.json.JSONObject

/**
 * Applies a saved configuration (the settings of one app, as theme JSON) through the theme path.
 */
object ConfigImporter {

    @JvmStatic
    fun applyConfig(context: Context, config: JSONObject, preview: String) {
        // A config is applied the same way a theme is.
        ThemeManager.applyThemeFromJson(context, config, preview)
    }
}
