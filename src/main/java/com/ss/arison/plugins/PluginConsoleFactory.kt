package com.ss.arison.plugins

import com.ss.arison.plugins.terminal.DefaultConsoleView

/**
 * Makes the frame a live plugin is shown in.
 */
object PluginConsoleFactory {

    /**
     * Every console style shows its plugins in the terminal frame.
     */
    fun create(consoleStyle: Int): AbsPluginView = DefaultConsoleView()
}
