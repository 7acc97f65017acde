package com.ss.arison.plugins.terminal

import com.ss.arison.R
import com.ss.arison.plugins.AbsPluginView

/**
 * The bare frame of a plugin shown as a preview: just the content, loaded at once.
 */
class PlaceholderConsoleView : AbsPluginView() {

    override fun getLayoutId(): Int = R.layout.layout_plugin_placeholder

    override fun loadContent(onLoaded: () -> Unit) {
        // No fade, so a preview starts its plugin within this call.
        onLoaded()
    }
}
