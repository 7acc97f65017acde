package com.ss.common.ads

import android.app.Activity

/**
 * An interstitial that can be asked to show as soon as it is loaded: show(activity, adUnitId),
 * then load().
 */
abstract class InterstitialAd : AbsInterstitialAd() {

    abstract class AdLoadCallback : AbsInterstitialAd.AdLoadCallback()

    /**
     * Set by show(activity, adUnitId) and cleared by the first successful load after it.
     */
    private var showWhenLoaded = false

    /**
     * Sets the ad up for the activity and ad unit; it is shown once the next load succeeds.
     */
    fun show(activity: Activity, adUnitId: String) {
        init(activity, adUnitId)
        showWhenLoaded = true
    }

    /**
     * Loads; when show(activity, adUnitId) asked for it, the loaded ad is shown at once.
     */
    fun load(callback: AdLoadCallback) {
        load(object : AbsInterstitialAd.AdLoadCallback() {
            // The caller hears of the load before the ad is shown.
            override fun onLoaded(ad: AbsInterstitialAd, placement: Int, adUnitId: String) {
                callback.onLoaded(ad, placement, adUnitId)
                if (showWhenLoaded) {
                    // Cleared before showing so a later load does not show the ad again.
                    showWhenLoaded = false
                    // The show result and the close are not used here.
                    show(object : AbsInterstitialAd.AdShowCallback() {})
                }
            }

            override fun onNoAd(ad: AbsInterstitialAd, placement: Int, adUnitId: String, msg: String?) {
                // After no ad or an error the flag stays set, so the next successful load still
                // shows.
                callback.onNoAd(ad, placement, adUnitId, msg)
            }

            override fun onError(ad: AbsInterstitialAd, placement: Int, adUnitId: String, msg: String?) {
                callback.onError(ad, placement, adUnitId, msg)
            }
        })
    }
}
