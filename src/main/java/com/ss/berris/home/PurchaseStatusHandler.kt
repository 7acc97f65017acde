package com.ss.berris.home

import com.ss.berris.PurchaseManager
import com.ss.berris.ads.AdConfig
import config.RemoteConfigManager
import indi.shinado.piping.bridge.IConfigBridge

private val remoteKeys = RemoteConfigManager.Companion

/**
 * Handles the result of a purchase flow.
 *
 * Based on the [PurchaseManager.PurchaseResult2] status:
 * - PURCHASED_VIP / PURCHASED_SINGLE / EARN_POINTS → nothing more to do
 * - PURCHASE_FAILED → shows the "purchaseFailed" campaign, whose retry
 *   action starts the purchase flow again
 * - anything else → starts the purchase flow again, then shows an
 *   interstitial ad if it ended with NONE.
 */
class PurchaseStatusHandler(
    private val home: Home,
    private val purchaseSource: String?,
) : (PurchaseManager.PurchaseResult2) -> Unit {

    override fun invoke(status: PurchaseManager.PurchaseResult2) {
        // Loading is cleared first for every status, including the branches that start another
        // purchase flow.
        home.setLoading(false)
        when(status){
            PurchaseManager.PurchaseResult2.PURCHASED_VIP,
            PurchaseManager.PurchaseResult2.PURCHASED_SINGLE,
            PurchaseManager.PurchaseResult2.EARN_POINTS -> {
            }
            PurchaseManager.PurchaseResult2.PURCHASE_FAILED ->{
                // The retry passes RetryStatusCallback, so a retried flow's status is ignored and
                // no fallback interstitial follows.
                home.campaignHelper.tryShowCampaign(remoteKeys.campaignVipFailed2, "purchaseFailed", then = {
                    Home.showPurchaseFlowFor(home, purchaseSource, RetryStatusCallback)
                })
            }
            else ->{
                Home.showPurchaseFlowFor(home, purchaseSource) {
                    // Only NONE leads to the fallback interstitial; any other status ends here
                    // without further action.
                    if (it == IConfigBridge.Status.NONE){
                        Home.displayInterstitialFor(home, AdConfig.getFallbackInterstitial(), purchaseSource, false)
                    }
                }
            }
        }
    }
}
