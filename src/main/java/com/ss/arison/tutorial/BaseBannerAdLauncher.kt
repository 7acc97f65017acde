/*
 * Adds a banner ad fallback for when the feed ad is unavailable. onFeedAdUnavailable renders a
 * banner that is already loaded, or checks canDisplayAd and requests a new one through
 * loadBannerAd. A loaded agent is kept in pendingAd and is rendered unless the screen is paused.
 * renderBannerAd wraps the ad's view in a tab window inside the placeholder and stamps the display
 * time. canDisplayAd compares that time with an interval. Subclasses decide through
 * shouldDelayDisplay whether rendering must wait.
 */
package com.ss.arison.tutorial

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.ss.arison.R
import com.ss.arison.tabs.TabsFactory
import com.ss.berris.IPremium
import com.ss.berris.ads.AdConfig
import com.ss.berris.impl.ProFeatures
import com.ss.common.Logger
import com.ss.common.ads.AbsBannerAdsAgent
import com.ss.common.ads.AdsProvider
import config.RemoteConfigManager

abstract class BaseBannerAdLauncher : BaseFeedAdLauncher() {
    /**
     * Kept so that onDestroy can release the provider's agent.
     */
    private var adLoader: AbsBannerAdsAgent? = null
    /**
     * True while a request is outstanding. It is cleared by either listener callback, or at once
     * when no provider exists.
     */
    private var isLoading: Boolean = false
    /**
     * Set by the first render; from then on canDisplayAd uses the reload and max cycle instead of
     * the plain interval.
     */
    private var dialogAdDisplayed: Boolean = false
    /**
     * A loaded banner that has not been rendered yet. It is cleared on a successful render or when
     * a new load begins.
     */
    private var pendingAd: AbsBannerAdsAgent? = null
    /**
     * Counts canDisplayAd checks made after the first display; it wraps to 0 on reaching the
     * configured max.
     */
    private var visibleCount: Int = 0
    /**
     * Not reassigned in this class, so every log, stamp and request uses the default ad space.
     */
    private var adSpaceType: Int = AdConfig.defaultAdSpace()
    /**
     * The terminal's banner placeholder (R.id.banner_placeholder); without one, canDisplayAd
     * refuses every ad.
     */
    open val placeholder: ViewGroup?
        get() = findViewById(R.id.banner_placeholder)

    private fun logBanner(message: String) {
        Logger.d("BannerAdLauncher", message)
    }

    private fun renderBannerAd(ad: AbsBannerAdsAgent) {
        // While the subclass asks for a delay, this retries every 1500 ms on a new Handler, and it
        // stamps nothing until the banner actually renders.
        if (shouldDelayDisplay()) {
            Handler().postDelayed({
                renderBannerAd(ad)
            }, 1500)
            return
        }
        val now = System.currentTimeMillis()
        // This stamp restarts the interval that canDisplayAd measures in minutes.
        configurations.updateCampaignLastDisplayTime("ad_space_$adSpaceType")

        adAnalysis.logDisplayById(adSpaceType)
        dialogAdDisplayed = true

        logBanner("do display: $adSpaceType")

        val view = ad.getView(that)

        if (view != null) {
            val placeHolder = placeholder
            placeHolder?.removeAllViews()
            // The tab window style follows the configured console style.
            val tabs = TabsFactory.create(configurations.consoleStyle).apply {
                setConsole(this@BaseBannerAdLauncher)
            }

            val banner = tabs.inflate(that, placeHolder, false)
            tabs.typeface = typeface

            tabs.textColor = themeTextColor

            // Closing the sponsored window empties and hides the placeholder, destroys the agent
            // and then asks for the premium prompt on resume.
            tabs.showNewWindow(view, "SPONSORED") {
                placeHolder?.removeAllViews()
                placeHolder?.visibility = View.GONE
                ad.destroy()
                showPremiumPromptOnResume()
            }

            tabs.setOnCloseCallback {}

            placeHolder?.addView(banner)
            placeHolder?.visibility = View.VISIBLE
            // Cleared only on success. A null view leaves pendingAd set, so the next
            // onFeedAdUnavailable tries to render it again.
            pendingAd = null
        } else {
            logBanner("view is null")
            adAnalysis.logFailById(adSpaceType, "nil")
        }
    }

    private fun canDisplayAd(): Boolean {
        val placeHolder = placeholder

        if (placeHolder == null) {
            logBanner("place holder == null")
            return false
        }
        val t = adSpaceType
        val max = getAdConfig().getInt(RemoteConfigManager.BANNER_AD_MAX_KEY)
        // The interval is in minutes. With max 3 after a display, the first two checks raise
        // visibleCount to 1 and 2 and use the reload interval. The third reaches 3, resets the
        // count and gives 0. Otherwise non-pro users get the space's interval and pro users get 0.
        val interval = when {
            dialogAdDisplayed -> {
                visibleCount++
                if (visibleCount < max) {
                    getAdConfig().getInt(RemoteConfigManager.BANNER_AD_RELOAD_KEY)
                } else {
                    visibleCount = 0
                    0
                }
            }
            !ProFeatures.isPro() -> AdConfig.getInterval(t)
            else -> 0
        }

        // A stored 0 means never shown. It is replaced by now and saved, so the first check gets
        // length 0 and passes only when the interval is 0.
        val campaignLastDisplayTime = configurations.getCampaignLastDisplayTime("ad_space_$t", 0)
                .takeUnless {
                    it == 0L
                } ?: System.currentTimeMillis().also {
            configurations.updateCampaignLastDisplayTime("ad_space_$t")
        }

        val current = System.currentTimeMillis()

        // minutes since this ad space was last displayed
        val length = (current - campaignLastDisplayTime) / 60000
        val blocked = (that as IPremium).isPremium()
        val enabled = AdConfig.isEnabled(t)

        // For example, a non-premium user with the space enabled, length 2 and interval 3 gets
        // false.
        return (!blocked && enabled && length >= interval)
                .also {
                    logBanner("ad available: blocked[$blocked], type[$t], visible[$visibleCount], MAX[$max], hasDialogAdDisplayed[$dialogAdDisplayed], enabled[$enabled], length[$length], interval[$interval] -> $it")
                }
    }

    private fun loadBannerAd(callback: (AbsBannerAdsAgent) -> Unit) {
        // A call made while loading is dropped, and its callback never runs.
        if (isLoading) {
            logBanner("ad is being loaded")
            return
        }
        isLoading = true
        logBanner("loadBannerAd $adSpaceType")
        pendingAd = null
        adAnalysis.logLoadById(adSpaceType)

        adLoader = AdsProvider.banner
        adLoader?.let {
            logBanner("init")

            it.setListener(object : AbsBannerAdsAgent.Listener {
                override fun onLoaded(agent: AbsBannerAdsAgent) {
                    isLoading = false
                    callback(agent)
                }

                override fun onError(agent: AbsBannerAdsAgent, msg: String?) {
                    isLoading = false
                    adAnalysis.logFailById(adSpaceType, msg ?: "NULL")
                }
            })
            // The request is built from this launcher and the ad space type.
            it.requestAd(that, AdConfig.getRequest(that, adSpaceType))
            it.show()
        } ?: run {
            logBanner("null")
            isLoading = false
            onAllAdsNotAvailable()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onFeedAdUnavailable() {
        logBanner("feedAdNotAvailable")
        if (pendingAd != null) {
            // A banner loaded earlier is rendered without a new request or trigger log.
            renderBannerAd(pendingAd ?: return)
        } else {
            if (removeAdSkipped) {
                logBanner("disable ad on hold")
            } else {
                adAnalysis.logTriggerById(AdConfig.defaultAdSpace())
                if (canDisplayAd())
                    // The callback stores the agent first, so a load that finishes while paused
                    // stays in pendingAd for a later call.
                    loadBannerAd { ad ->
                        pendingAd = ad
                        if (!paused) {
                            renderBannerAd(pendingAd ?: throw NullPointerException())
                        } else {
                            adAnalysis.logNotAvailableById(adSpaceType)
                        }
                    }
            }
        }
    }

    fun isPremium(): Boolean = (that as IPremium).isPremium()

    /**
     * Destroys both the loader and any banner loaded but not yet rendered.
     */
    override fun onDestroy() {
        super.onDestroy()
        adLoader?.destroy()
        pendingAd?.destroy()
    }

    /**
     * Returning true makes renderBannerAd keep retrying every 1500 ms.
     */
    abstract fun shouldDelayDisplay(): Boolean

    protected fun setAdDelay(delay: Long) {
    }
}
