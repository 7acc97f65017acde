package com.ss.arison.tabs

import com.ss.arison.console.TerminalConsoleDock

/**
 * Makes the tabbed console that windows such as the sponsored banner are shown in.
 */
object TabsFactory {

    /**
     * Every console style shows its windows in the terminal's tabbed console.
     */
    fun create(consoleStyle: Int): Tabs = TerminalConsoleDock()
}
