package com.ss.common.ads

import android.content.Context
import android.view.View

/**
 * A feed (native) ad of the ad network: set up with an ad unit, loaded, then shown as a view.
 * The listener hears of the load and of clicks.
 */
abstract class AbsAdsAgent {

    interface Listener {
        fun onError(ads: AbsAdsAgent?, msg: String?)
        fun onClicked(ads: AbsAdsAgent?)
        fun onLoaded(ads: AbsAdsAgent?)
    }

    /**
     * Null until init runs.
     */
    var adUnitId: String? = null
        private set

    /**
     * Subclasses report through it; only setListener changes it, and it is null until then.
     */
    protected var adListener: Listener? = null
        private set

    /**
     * Overrides should call super so that adUnitId is set.
     */
    open fun init(context: Context, adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setListener(listener: Listener) {
        adListener = listener
    }

    /**
     * Loads an ad; the listener is told when it is loaded or failed.
     */
    abstract fun load()

    /**
     * The loaded ad as a view of the given height (dp).
     */
    abstract fun getAdView(context: Context, heightDp: Int): View

    /**
     * Does nothing by default.
     */
    open fun destroy() {
    }
}
