package com.ss.arison.tutorial

import com.ss.aris.open.console.impl.AdvanceConsole

/**
 * Callback of the "add new window" tutorial window: it may always be closed, and focus changes
 * mean nothing to it.
 */
class AddNewWindowCallback : AdvanceConsole.ViewEventCallback {
    /**
     * Never refuses, so the tutorial window closes on any request.
     */
    override fun onViewClosed(): Boolean = true

    override fun onFocusChange(hasFocus: Boolean) = Unit
}
