package com.ss.berris.configs

/**
 * Posted by HomeConfigActivity with the tapped row of its menu; Home opens that part of the
 * settings. The constants are the rows' positions.
 */
class StartConfigEvent(val type: Int) {
    companion object {
        /**
         * These values are the menu row positions, so a change to the menu order must change them
         * as well.
         */
        const val WIDGET = 0
        const val CONSOLE = 1
        const val TYPEFACE = 2
        const val RESULTS = 3
        const val STYLE = 4
        const val COLOR = 5
        const val KEYBOARD = 6
    }
}
