package com.ss.berris.ads

/**
 * Interstitial placements of the home's own dialogs (AdHomeActivity.displayAd).
 */
object Ads {
    /**
     * After the colour template dialog was left without saving.
     */
    @JvmField
    val COLOR_TEMPLATE = AdConfig.adConfig.configId

    /**
     * After the themes dialog.
     */
    @JvmField
    val THEMES_DIALOG = AdConfig.adConfig.applyId
}
