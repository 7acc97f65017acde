package com.ss.arison.plugins

import com.ss.aris.open.console.impl.AdvanceConsole

/**
 * Callback of the memory clean-up overlay: it lets the overlay close and ignores focus.
 */
class OverlayListener : AdvanceConsole.ViewEventCallback {

    /**
     * Never refuses, so the overlay closes on any close request.
     */
    override fun onViewClosed(): Boolean = true

    override fun onFocusChange(hasFocus: Boolean) = Unit
}
