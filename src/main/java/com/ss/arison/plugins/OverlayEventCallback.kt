package com.ss.arison.plugins

import com.ss.aris.open.console.impl.AdvanceConsole

class OverlayEventCallback(val controller: BasePluginController): AdvanceConsole.ViewEventCallback {
    override fun onViewClosed(): Boolean {
        // Puts back the registration that PluginsPipe.execute dropped for the preview; returning
        // true lets the view close.
        controller.register()
        return true
    }

    override fun onFocusChange(hasFocus: Boolean) = Unit
}
