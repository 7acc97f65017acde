package com.ss.berris.configs

/**
 * The notification feed was switched on or off in the settings (InternalConfigs.isFeedEnabled).
 */
class NotificationConfigEvent(private val enabled: Boolean) {
    /**
     * True when the feed was switched on.
     */
    fun value(): Boolean = enabled
}
