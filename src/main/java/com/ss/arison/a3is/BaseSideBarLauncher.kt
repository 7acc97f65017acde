package com.ss.arison.a3is

import com.ss.aris.open.widget.ArisWidget

/**
 * Launcher layer between the dock and the start animation: it names the home widget that the
 * animation enters with, lets the animation layer, which replaces goodToGo, still release the
 * launcher the dock's way (superGoodToGo), and, with the animation, brings the dock items in once
 * the launcher goes on (without it the dock loads them as soon as the pipes are ready).
 */
abstract class BaseSideBarLauncher : BaseDockLauncher() {

    /**
     * Set when proceed ran before the pipes were ready. onSystemReady clears it after loading the
     * items, so they load once.
     */
    private var dockItemsPending = false

    /**
     * The home widget shown in the launcher, if any.
     */
    abstract fun getWidget(): ArisWidget?

    /**
     * Goes on as the dock layer does (unless it delays), whatever the layers above do with
     * goodToGo.
     */
    fun superGoodToGo() {
        // Calls BaseDockLauncher's goodToGo directly, so a subclass override of goodToGo is
        // skipped.
        super.goodToGo()
    }

    override fun proceed() {
        super.proceed()
        // With the animation disabled, nothing is loaded here, because the dock layer loads the
        // items itself.
        if (!isAnimationDisabled) {
            // The animation can end before the pipes are loaded; the items then come with them.
            if (isSystemReady) loadDockItems() else dockItemsPending = true
        }
    }

    override fun onSystemReady() {
        super.onSystemReady()
        if (dockItemsPending) {
            dockItemsPending = false
            loadDockItems()
        }
    }
}
