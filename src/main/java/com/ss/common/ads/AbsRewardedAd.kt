package com.ss.common.ads

import android.app.Activity
import android.content.Context

/**
 * A rewarded video of the ad network: loaded for an ad unit, then shown; the listener hears
 * whether the reward was granted.
 */
abstract class AbsRewardedAd {

    /**
     * The listener hears how this load turns out.
     */
    abstract fun load(context: Context, adUnitId: String, listener: RewardVideoListener)

    /**
     * Shows the loaded video.
     *
     * @return false when none is loaded
     */
    abstract fun show(activity: Activity): Boolean

    /**
     * Lets go of the video and its listener.
     */
    open fun release(activity: Activity) {
    }
}

/**
 * The rewarded video under the name the store screens use.
 */
typealias RewardVideoAd = AbsRewardedAd
