package com.ss.common.ads

import android.content.Context
import android.view.View

/**
 * A banner ad of the ad network: requested for an ad unit, then shown as a view.
 */
abstract class AbsBannerAdsAgent {

    /**
     * Told when the requested banner is loaded or failed, and of clicks; each call may be left out.
     */
    interface Listener {
        /**
         * Empty default bodies let a listener override only the calls it needs.
         */
        fun onLoaded(agent: AbsBannerAdsAgent) {}
        fun onError(agent: AbsBannerAdsAgent, msg: String?) {}
        fun onClicked(agent: AbsBannerAdsAgent) {}
    }

    /**
     * Null until setListener is called, so subclasses must allow for null.
     */
    protected var bannerListener: Listener? = null
        private set

    fun setListener(listener: Listener) {
        bannerListener = listener
    }

    /**
     * Requests a banner of the ad unit (see AdConfig.getRequest); the listener is told the outcome.
     */
    abstract fun requestAd(context: Context, adUnitId: String)

    /**
     * The banner, or null while none is loaded.
     */
    abstract fun getView(context: Context): View?

    /**
     * Starts showing the loaded banner.
     */
    abstract fun show()

    /**
     * Does nothing by default.
     */
    open fun destroy() {
    }
}
