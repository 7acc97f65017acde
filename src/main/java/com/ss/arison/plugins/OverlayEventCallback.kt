package com.ss.arison.plugins

import com.ss.aris.open.console.impl.AdvanceConsole

class OverlayEventCallback(val controller: BasePluginController): AdvanceConsole.ViewEventCallback {
    override fun onViewClosed(): Boolean {
        // Tears the preview down (register() ends its event subscription, which PluginsPipe.execute
        // started with unregister()); returning true lets the view close.
        controller.register()
        return true
    }

    override fun onFocusChange(hasFocus: Boolean) = Unit
}
