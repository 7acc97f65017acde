package com.ss.berris.configs

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ss.berris.terminal.TerminalActivity

/**
 * Home's placeholder for the settings screen (the real ConfigFragment waits in src/pending and
 * replaces this file): only how it is opened.
 */
class ConfigFragment : Fragment() {
    companion object {
        fun launch(context: Context, arguments: Bundle?, action: Int = 0) {
            arguments?.putInt("config", action)
            TerminalActivity.start(context, ConfigFragment::class.java, arguments ?: Bundle(), 1048592)
        }
    }
}
