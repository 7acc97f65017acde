package com.ss.berris.themes

import android.content.Context

/**
 * Opens the theme store for a launcher package.
 */
object ThemeStore {

    fun open(context: Context, launcherPackage: String?) {
        // launcherPackage may be null and is handed on as it is.
        ThemeStoreFragment.launch(context, launcherPackage)
    }
}
