package com.ss.arison.console

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ITab
import com.ss.arison.a3is.ConsoleDock

/**
 * A console dock with tabs: the home tab (the console itself) and the tabs of pipe views shown in
 * the terminal. Subclasses build the tabs; this class keeps the console and which tab is selected.
 */
abstract class AbsTerminalConsoleView : ConsoleDock {

    /**
     * Set only through setConsole, and null until then.
     */
    protected var advanceConsole: AdvanceConsole? = null
        private set

    /**
     * The selected tab; null while the home tab is selected.
     */
    protected var selectedTab: ITab? = null

    override fun setConsole(console: AdvanceConsole) {
        this.advanceConsole = console
    }

    /**
     * Selects tab, or the home tab for null.
     */
    protected fun select(tab: ITab?) {
        selectedTab = tab
    }

    /**
     * Also true before any tab was ever selected, since selectedTab starts as null.
     */
    fun isHomeSelected(): Boolean = selectedTab == null
}
