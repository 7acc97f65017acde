package com.ss.arison.tabs

/**
 * Makes the tabs area of a console style.
 */
object TabsFactory {

    /**
     * Every console style shows its windows in the same bar-and-content frame; the style's
     * colours and typeface are set on it afterwards.
     */
    @JvmStatic
    fun create(consoleStyle: Int): Tabs {
        // Each call gives a new instance, which must be inflated before any other call.
        return WindowTabs()
    }
}
