package com.ss.arison.plugins

import com.ss.aris.open.console.impl.AdvanceConsole

class OverlayEventCallback(val controller: BasePluginController): AdvanceConsole.ViewEventCallback {
    override fun onViewClosed(): Boolean {
        // Tears the preview down (release() ends the event subscription that PluginsPipe.execute
        // started); returning true lets the view close.
        controller.release()
        return true
    }

    override fun onFocusChange(hasFocus: Boolean) = Unit
}
