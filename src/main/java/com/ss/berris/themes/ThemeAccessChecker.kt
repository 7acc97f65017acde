package com.ss.berris.themes

import android.content.Context
import com.ss.berris.configs.ThemeManager
import indi.shinado.piping.config.InternalConfigs

/**
 * Which themes may be applied and without a gate, and applying one for good.
 */
object ThemeAccessChecker {

    /**
     * Applies the theme to the launcher; its id goes into the applied ids, so re-applying it later
     * is free.
     */
    fun markApplied(context: Context, theme: Theme2) {
        // The theme's sId goes along with its configs and preview.
        ThemeManager.applyThemeJson(context, theme.configs, theme.preview, theme.sId)
    }

    /**
     * A theme applied before (its id is one of the ';'-separated applied ids) is free.
     */
    fun isAccessible(context: Context, theme: Theme2): Boolean {
        // An exact match on one piece: id 1 does not match an applied "12", and an empty list
        // matches no id.
        return InternalConfigs(context).appliedThemesIds.split(";").contains(theme.sId.toString())
    }

    /**
     * A theme needs at least its minVersion of the app to be applied.
     */
    fun canApply(context: Context?, theme: Theme2): Boolean {
        // Without a context no theme may be applied.
        if (context == null) return false
        val version = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            // A failed lookup counts as version 0, which passes only themes with minVersion 0 or
            // lower.
            0
        }
        // For example, minVersion 120 on an app at version 119 gives false.
        return theme.getMinVersion() <= version
    }
}
