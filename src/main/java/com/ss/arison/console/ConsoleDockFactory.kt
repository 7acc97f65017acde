package com.ss.arison.console

import com.ss.arison.a3is.ConsoleDock

/**
 * Makes the console dock at the top of the terminal.
 */
object ConsoleDockFactory {

    /**
     * Every console style has the tabbed terminal console as its dock.
     */
    fun create(consoleStyle: Int): ConsoleDock = TerminalConsoleDock()
}
