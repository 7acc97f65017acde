package com.ss.common.ads

/**
 * Told about a rewarded video; each call may be left out. onRewarded comes only when the network
 * grants the reward (the user watched it to the end).
 */
abstract class RewardVideoListener {
    open fun onLoaded() {}
    open fun onFailed(msg: String?) {}
    /**
     * The only call that means the reward was granted.
     */
    open fun onRewarded() {}
    open fun onClosed() {}
}
