package com.ss.arison.a3is

import com.ss.aris.open.widget.ArisWidget

/**
 * Launcher layer between the dock and the start animation: it names the home widget that the
 * animation enters with, and lets the animation layer, which replaces goodToGo, still release the
 * launcher the dock's way (superGoodToGo).
 */
abstract class BaseSideBarLauncher : BaseDockLauncher() {

    /**
     * The home widget shown in the launcher, if any.
     */
    abstract fun getWidget(): ArisWidget?

    /**
     * Goes on as the dock layer does (unless it delays), whatever the layers above do with
     * goodToGo.
     */
    fun superGoodToGo() {
        super.goodToGo()
    }
}
