package com.ss.arison.plugins

/**
 * The launcher that holds the plugin slots.
 */
interface PluginHost {

    /**
     * Shows plugin id in slot (1-based) instead of the one there.
     */
    fun replacePlugin(target: Int, id: Int)

    fun getSetting(key: String): String

    /**
     * Values are stored as strings; callers convert other types themselves.
     */
    fun putSetting(key: String, value: String)
}
