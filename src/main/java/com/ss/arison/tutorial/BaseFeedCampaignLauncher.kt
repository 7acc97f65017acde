/*
 * Supplies what happens when no feed ad can be had: a campaign ad held from an earlier load is
 * shown first. Otherwise, for an IAdvertising launcher, a purchase preview is tried when its
 * space's interval has passed and a purchase is recorded, and else a campaign ad is loaded through
 * the inherited feed-ad loader.
 */
package com.ss.arison.tutorial

import com.ss.berris.IAdvertising
import com.ss.berris.IPremium
import com.ss.berris.ads.AdConfig
import com.ss.common.Logger
import com.ss.common.ads.AbsAdsAgent
import config.RemoteConfigManager

abstract class BaseFeedCampaignLauncher: BaseBannerAdLauncher() {

    /**
     * Same timing test as the feed check: a space never shown is stamped now and fails its first
     * check unless its interval is 0 or less, and a future stamp gives -1 minutes.
     */
    private fun isCampaignAdAvailable(type: Int): Boolean {
        val INTERVAL = AdConfig.getInterval(type)
        val last = configurations.getCampaignLastDisplayTime("ad_space_${type}", 0L)

        val cLast = if(last == 0L) {
            val time = System.currentTimeMillis()
            configurations.updateCampaignLastDisplayTime("ad_space_${type}")
            time
        } else last

        val duration = System.currentTimeMillis() - cLast

        val length = if ( duration < 0) {
            -1L
        } else {
            duration / 60000
        }

        val blocked = (that as IPremium).isPremium()

        val enabled = AdConfig.isEnabled(type)

        val r = !blocked && enabled && length >= INTERVAL

        logDebug("ad available: blocked[$blocked], type[$type], INTERVAL[$INTERVAL], enabled[$enabled], length[$length], -> $r")

        return r
    }


    private fun logDebug(txt: String) {
        Logger.d("CampaignAdLauncher", txt)
    }

    /**
     * Filled only when a campaign ad loads while suspended; shown and cleared on the next call to
     * onAllAdsNotAvailable, not on resume.
     */
    private var pendingCampaignAd: AbsAdsAgent? = null

    /**
     * A launcher may switch the campaign ad loads off.
     */
    protected open val adsDisabled: Boolean = false


    override fun onAllAdsNotAvailable() {
        logDebug("allAdsNotAvailable")

        when {
            pendingCampaignAd != null -> {
                logDebug("display ad")
                displayFeedAd(AdConfig.campaignAdSpace(), pendingCampaignAd!!)
                pendingCampaignAd = null
            }
            that is IAdvertising -> {

                if(isCampaignAdAvailable(AdConfig.previewAdSpace()) && (that as IAdvertising).isPurchased()) {
                    logDebug("previewing ...")
                    adAnalysis.logLoadById(AdConfig.previewAdSpace())
                    (that as IAdvertising).requestPurchaseResult {
                        if (it) {
                            adAnalysis.logDisplayById(AdConfig.previewAdSpace())
                            // A successful result delays ads from now and restarts the preview
                            // space's interval.
                            setAdDelay(System.currentTimeMillis())
                            configurations.updateCampaignLastDisplayTime("ad_space_${AdConfig.previewAdSpace()}")
                            logDebug("update ..." + configurations.getCampaignLastDisplayTime("ad_space_${AdConfig.previewAdSpace()}"))
                        }
                    }

                } else {
                    logDebug("load campaign ad")
                    adAnalysis.logTriggerById(AdConfig.campaignAdSpace())
                    // The trigger is logged even when the interval check or adsDisabled stops the
                    // load.
                    if(isCampaignAdAvailable(AdConfig.campaignAdSpace())) {
                        if (!adsDisabled) {
                            // The failure callback is empty, so a failed campaign load ends the
                            // chain with nothing shown.
                            loadFeedAd(CampaignAdAgent(), AdConfig.campaignAdSpace(), RemoteConfigManager.ADMOB_KEY(), {
                                if (!isSuspended) {
                                    displayFeedAd(AdConfig.campaignAdSpace(), it)
                                } else {
                                    pendingCampaignAd = it
                                    adAnalysis.logPausedById(AdConfig.campaignAdSpace())
                                }

                            }, {})
                        }
                    }
                }
            }
            else -> Unit
        }
    }
}
