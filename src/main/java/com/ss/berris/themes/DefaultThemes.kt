package com.ss.berris.themes

import android.content.Context
import com.ss.aris.open.util.FileUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * The themes bundled in the assets of this build: the default theme (applied once, the first
 * time the launcher starts) and a pending theme (handed out once, to be applied as soon as the
 * launcher is ready). Each is a theme JSON as ThemeManager applies it; a build without the file
 * has none.
 */
object DefaultThemes {

    private const val DEFAULT_THEME = "default_theme.json"
    private const val PENDING_THEME = "pending_theme.json"
    private const val PREFS = "default_themes"
    private const val KEY_PENDING_APPLIED = "pending_applied"

    fun loadDefaultTheme(context: Context): JSONObject? = load(context, DEFAULT_THEME)

    /**
     * The pending theme the first time it is asked for, then null.
     */
    fun loadPendingTheme(context: Context): JSONObject? {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Once the flag is set the pending theme is never handed out again.
        if (sp.getBoolean(KEY_PENDING_APPLIED, false)) return null
        // A missing or unparsable file returns before the flag is set, so a later call tries
        // again.
        val theme = load(context, PENDING_THEME) ?: return null
        // The flag is written only after the theme has parsed.
        sp.edit().putBoolean(KEY_PENDING_APPLIED, true).apply()
        return theme
    }

    private fun load(context: Context, file: String): JSONObject? {
        val json = FileUtil.getStringFromAssets(context, file) ?: return null
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            null
        }
    }
}
