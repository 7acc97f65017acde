package com.ss.arison.plugins

/**
 * Asks the plugin in slot to unlock, after the plugin in the other slot was unlocked.
 */
class PluginUnlockedEvent(val slot: Int)
