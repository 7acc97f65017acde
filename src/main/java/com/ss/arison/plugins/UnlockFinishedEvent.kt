package com.ss.arison.plugins

/**
 * Posted when the plugin in slot has been unlocked.
 */
class UnlockFinishedEvent(val slot: Int)
