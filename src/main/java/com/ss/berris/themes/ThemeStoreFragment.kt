package com.ss.berris.themes

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ss.berris.terminal.TerminalActivity

/**
 * Home's placeholder for the theme store screen (the real ThemeStoreFragment waits in
 * src/pending and replaces this file): only how it is opened.
 */
class ThemeStoreFragment : Fragment() {
    companion object {
        fun launch(context: Context, launcherPackage: String?) {
            val bundle = Bundle()
            if (launcherPackage != null) bundle.putString("launcherPackage", launcherPackage)
            TerminalActivity.start(context, ThemeStoreFragment::class.java, bundle, 0)
        }
    }
}
