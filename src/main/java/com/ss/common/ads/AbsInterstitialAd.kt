package com.ss.common.ads

import android.app.Activity

/**
 * A full-screen ad of the ad network: set up for an activity and ad unit, loaded, then shown.
 * show() answers with the id of what it did: defaultId (shown), or one of Result's codes.
 */
abstract class AbsInterstitialAd {

    /**
     * Told about a shown ad; nothing is required.
     */
    abstract class AdShowCallback {
        /**
         * Empty by default, so an empty object is enough.
         */
        open fun onClosed() {}
    }

    /**
     * Told the outcome of a load; each call may be left out.
     */
    abstract class AdLoadCallback {
        /**
         * Empty defaults let a callback override only the outcomes it needs.
         */
        open fun onLoaded(ad: AbsInterstitialAd, placement: Int, adUnitId: String) {}
        open fun onNoAd(ad: AbsInterstitialAd, placement: Int, adUnitId: String, msg: String?) {}
        open fun onError(ad: AbsInterstitialAd, placement: Int, adUnitId: String, msg: String?) {}
    }

    /**
     * What show() answers when it did not show the ad.
     */
    object Result {
        /** Nothing loaded: no ad (the same as noAdId). */
        @JvmStatic fun notReady(): Int = NO_AD_ID
        /**
         * -2, kept apart from the shown and no-ad ids.
         */
        @JvmStatic fun error(): Int = -2
        /** The loaded ad has expired: load again. */
        @JvmStatic fun needsReload(): Int = -3
    }

    companion object {
        /**
         * The codes never overlap: shown 0, no ad -1, error -2, reload -3, so callers can tell
         * them apart by value.
         */
        private const val NO_AD_ID = -1
        private const val DEFAULT_ID = 0

        /** show() answer: no ad was shown. */
        fun getNoAdId(): Int = NO_AD_ID

        /** show() answer: the ad was shown. */
        fun getDefaultId(): Int = DEFAULT_ID
    }

    /**
     * Empty until init runs.
     */
    var adUnitId: String = ""
        private set

    /**
     * The placement this ad is loaded for (0 when not told).
     */
    var placement: Int = 0

    /**
     * Overrides should call super so that adUnitId is set.
     */
    open fun init(activity: Activity, adUnitId: String) {
        this.adUnitId = adUnitId
    }

    abstract fun load(callback: AdLoadCallback)

    /**
     * Returns getDefaultId() when shown, otherwise one of Result's codes.
     */
    abstract fun show(callback: AdShowCallback): Int

    open fun destroy() {
    }
}
