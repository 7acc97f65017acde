package com.ss.arison.plugins

import android.content.Context

import com.ss.aris.open.console.Console

/**
 * What a plugin frame (AbsPluginView) needs from the plugin it shows.
 */
interface IPlugin {

    val context: Context

    fun getPluginConsole(): Console

    fun getTitle(): String

    /**
     * Opens the picker that changes the plugin in this slot.
     */
    fun openConfig()

    /**
     * Called once the frame has loaded; the plugin attaches its content and starts.
     */
    fun onStart()
}
