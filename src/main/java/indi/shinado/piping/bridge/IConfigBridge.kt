package indi.shinado.piping.bridge

import android.view.View

/**
 * What the host Activity offers the launcher and its plugins: the theme store, the settings, the
 * purchase and ad-unlock flows, and the pickers for colours, keyboard style and plugins.
 */
interface IConfigBridge {

    /**
     * How an unlock or apply request ended.
     */
    enum class Status {
        /**
         * One enum serves the unlock, apply and free-method callbacks, so a callback may get
         * values another flow also sends.
         */
        NONE, APPLIED, AD_NOT_DISPLAYED, GO_EARN_POINTS, FAILED, LOADING, PURCHASED, REWARDED, CAMPAIGN_DISPLAYED
    }

    fun store()

    fun config()

    fun start()

    fun removeAds(then: (Boolean) -> Unit)

    /**
     * next gets the outcome of the request as one of Status.
     */
    fun watchAdToUnlock(from: String, preview: String, autoApply: Boolean, next: (Status) -> Unit)

    fun applyForFree(from: String, preview: String, next: (Status) -> Unit)

    /**
     * then gets how the offered free method ended.
     */
    fun showFreeMethodDialog(name: String, then: (Status) -> Unit)

    fun redeem(code: String)

    fun isPro(): Boolean

    fun isAdFree(): Boolean

    fun selectColorTemplate(from: String)

    fun selectKeyboardStyle()

    /**
     * select gets a plugin's index and whether it was picked.
     */
    fun selectPlugins(number: Int, select: (Int, Boolean) -> Unit)

    fun displayThemes(from: String)

    fun displayThemes(from: String, view: View, next: () -> Unit)

    fun rateUs(then: (Boolean) -> Unit)
}
