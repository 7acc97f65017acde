package store

import config.RemoteConfigManager

/**
 * Whether the store of the companion apps (the wallpaper app) is offered: a remote switch, off
 * by default.
 */
object StoreConfig {
    /**
     * A new RemoteConfigManager is made on every call.
     */
    @JvmStatic
    fun isEnabled(): Boolean = RemoteConfigManager().getBoolean("store_enabled")
}
