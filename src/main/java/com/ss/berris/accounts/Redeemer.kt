package com.ss.berris.accounts

import android.app.Activity

/**
 * Redeems a premium code for the launcher (PremiumRedeemer against the "Premium" table); release
 * when the launcher goes.
 */
class Redeemer(activity: Activity) {

    /**
     * Made together with the Redeemer and held until release.
     */
    private val redeemer = PremiumRedeemer(activity)

    fun redeem(code: String) {
        redeemer.redeem(code)
    }

    fun release() {
        // Call this once, when the launcher goes.
        redeemer.unregister()
    }
}
