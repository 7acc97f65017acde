/*
 * Decides on each resume whether a feed ad may be shown, loads one through an ads agent and shows
 * it in an overlay. onResume first shows an ad held while suspended; otherwise isAdAvailable
 * checks per-space display stamps in configurations, and loadFeedAdWithFallback picks a space and
 * calls loadFeedAd. displayFeedAd stamps the space and sets dialogAdDisplayed, which closing the
 * overlay clears. adAnalysis must be set in onCreate before any load or display.
 */
package com.ss.arison.tutorial

import android.os.Bundle
import android.os.Handler
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.arison.BaseOverlayLauncher
import com.ss.berris.IPremium
import com.ss.berris.IRemoveAd
import com.ss.berris.ads.AdConfig
import com.ss.berris.analytics.AdAnalytics
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.events.PremiumChangedEvent
import com.ss.common.DefaultApplication
import com.ss.common.Logger
import com.ss.common.ads.AbsAdsAgent
import com.ss.common.ads.AdsProvider
import config.RemoteConfigManager
import org.greenrobot.eventbus.Subscribe

abstract class BaseFeedAdLauncher: BaseOverlayLauncher() {

    private val adConfig = RemoteConfigManager()

    /**
     * Passes only when the user is not premium, the space is enabled and the whole minutes since
     * the space's last display reach the chosen interval. While the overlay ad is up, each call
     * counts one view; at max the count resets to 0 and the interval becomes 0, otherwise the
     * reload interval applies. Example: max 3, and the third call with the ad up makes
     * displayCount 3, resets it, and any elapsed time passes.
     */
    private fun isAdAvailable(
        type: Int = AdConfig.feedAdSpace(),
        max: Int = adConfig.getInt(RemoteConfigManager.WINDOW_AD_MAX_KEY),
        reload: Int = adConfig.getInt(RemoteConfigManager.WINDOW_AD_RELOAD_KEY)
    ): Boolean {
        val INTERVAL = AdConfig.getInterval(type)
        val intervalMinute = if(dialogAdDisplayed) {
            displayCount++
            if(displayCount >= max) {
                displayCount = 0
                0
            } else {
                reload
            }
        } else {
            INTERVAL
        }

        // A space never shown is stamped now, so its first check sees 0 minutes and passes only
        // with an interval of 0 or less.
        val last = configurations.getCampaignLastDisplayTime("ad_space_${type}", 0L)

        val cLast = if(last == 0L) {
            val time = System.currentTimeMillis()
            configurations.updateCampaignLastDisplayTime("ad_space_${type}")
            time
        } else last

        val duration = System.currentTimeMillis() - cLast

        // A stamp in the future, as the remove-ad skip below writes, gives -1 and fails for any
        // interval of 0 or more until that time is reached.
        val length = if ( duration < 0) {
            -1L
        } else {
            duration / 60000
        }

        val blocked = (that as IPremium).isPremium()

        val enabled = AdConfig.isEnabled(type)

        // The code reflects only timing and overlay state; it ignores premium and the enabled
        // flag.
        val code = when {
            length >= intervalMinute -> {
                if(dialogAdDisplayed){
                    if(displayCount == 0){
                        "maxV"
                    } else {
                        "reload"
                    }
                } else "load"
            }
            dialogAdDisplayed -> "displayed"
            else -> "notDisplayed"
        }

        AnalyticsHub.trackEventValue(that, if(length >= intervalMinute) "loadFAd" else "noFAd", code)

        val r = !blocked && enabled && length >= intervalMinute

        logDebug("ad available: blocked[$blocked], type[$type], visible[$displayCount], MAX[$max], RELOAD[$reload], INTERVAL[$INTERVAL], hasDialogAdDisplayed[$dialogAdDisplayed], enabled[$enabled], length[$length], interval[$intervalMinute] -> $r")

        return r
    }


    fun getAdConfig(): RemoteConfigManager {
        return adConfig
    }
    private val handler = Handler()
    /**
     * Retries every 2.5 s until the application reports it is initiated. Only one load runs at a
     * time; a call made during a load is dropped, and then or fail is not called for it. A null
     * agent ends the load as failed.
     */
    fun loadFeedAd(agent: AbsAdsAgent?, type: Int, id: String, then: (AbsAdsAgent)-> Unit, fail: ()->Unit){
        val app = DefaultApplication.getInstance()
        if(!app.isInitiated()){
            logDebug("mopub not initiated yet")
            handler.postDelayed({
                loadFeedAd(agent, type, id, then, fail)
            }, 2500)
            return
        }

        if(feedAdLoading){
            logDebug("ad is being loaded")
            return
        }

        logDebug("loadFeedAd $type")
        // Set before the agent is touched so that a call arriving during the load is dropped;
        // onError, onLoaded and the null-agent path clear it. A new load also drops any ad held
        // for resume.
        feedAdLoading = true
        pendingAd = null
        adAnalysis.logLoadById(type)
        agent?.apply {
            logDebug("init")
            init(that, id)
            setListener(object: AbsAdsAgent.Listener {
                override fun onError(ads: AbsAdsAgent?, msg: String?) {
                    feedAdLoading = false
                    logDebug("onError:$msg")
                    adAnalysis.logFailById(type, msg?:"NULL")
                    fail.invoke()
                }

                override fun onClicked(ads: AbsAdsAgent?) {
                    adAnalysis.logClickById(type)
                    adOverlay?.dismiss()
                }

                override fun onLoaded(ads: AbsAdsAgent?) {
                    feedAdLoading = false
                    logDebug("onAdLoaded:${ads?.javaClass?.simpleName}")
                    adAnalysis.logSucceedById(type)
                    if (ads != null) {
                        then.invoke(ads)
                    }
                }

            })
            load()
        } ?: run {
            logDebug("null")
            feedAdLoading = false
            fail.invoke()
        }
    }

    private fun logDebug(txt: String) {
        Logger.d("FeedAdLauncher", txt)
    }

    /**
     * Same test as isAdAvailable without the view count, except that a space never shown is
     * measured from time 0, so its first check passes at once if premium and the enabled flag
     * allow.
     */
    private fun isFallbackAdAvailable(type: Int): Boolean {
        val INTERVAL = AdConfig.getInterval(type)
        val last = configurations.getCampaignLastDisplayTime("ad_space_${type}", 0L)

        val cLast = if(last == 0L) {
            configurations.updateCampaignLastDisplayTime("ad_space_${type}")
            0L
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
        logDebug("isAdfbAdAvailable: blocked[$blocked], type[$type], last[$cLast], enabled[$enabled], length[$length], interval[$INTERVAL] -> $r")

        return r
    }

    /**
     * Spaces are tried in order: first fallback, second fallback, then the feed space with no
     * further timing check. When ads have been failing, no agent is asked and onAllAdsNotAvailable
     * runs instead.
     */
    private fun loadFeedAdWithFallback(){

        if(configurations.hasAdBeenFailing()) {
            logMessage("ad been failing")
             onAllAdsNotAvailable()
        } else {
            val agent = AdsProvider.instance.getFeedAdsAgent()


            val type = if(isFallbackAdAvailable(AdConfig.firstFallbackAdSpace())){
                AdConfig.firstFallbackAdSpace()
            } else if(isFallbackAdAvailable(AdConfig.secondFallbackAdSpace())){
                AdConfig.secondFallbackAdSpace()
            } else  AdConfig.feedAdSpace()

            loadFeedAd(agent, type, AdConfig.getAdUnitId(that, type), {
                // Kept so that onResume later shows a held ad under the same space.
                adSpaceId = type
                if(!isSuspended) {
                    displayFeedAd(adSpaceId, it)
                } else {
                    pendingAd = it
                    adAnalysis.logPausedById(adSpaceId)
                }
            }) {
                logDebug("onFeedAdFailed")
                onFeedAdUnavailable()

            }


        }

    }

    private var feedAdLoading = false
    private var adOverlay: Overlay? = null
    /**
     * True from displayFeedAd until the overlay reports it closed; isAdAvailable then uses the
     * view count and reload interval.
     */
    private var dialogAdDisplayed = false
    private var adSpaceId = 0
    private var pendingAd: AbsAdsAgent? = null
    lateinit var adAnalysis: AdAnalytics
    private var displayCount = 0



    protected var removeAdSkipped: Boolean = false

    /**
     * Replaces any shown overlay and stamps the space so its interval restarts from now. Closing
     * the overlay clears dialogAdDisplayed and runs the premium prompt logic.
     */
    fun displayFeedAd(type: Int, ads: AbsAdsAgent) {
        adOverlay?.dismiss()

        val now = System.currentTimeMillis()
        configurations.updateCampaignLastDisplayTime("ad_space_${type}")

        adAnalysis.logDisplayById(type)
        dialogAdDisplayed = true


        adOverlay = displayOverlay(ads.getAdView(that, RemoteConfigManager().getInt(RemoteConfigManager.banner_height)), null, 300, -2, object: AdvanceConsole.ViewEventCallback{
            override fun onFocusChange(hasFocus: Boolean) {
            }

            override fun onViewClosed(): Boolean {
                dialogAdDisplayed =false
                showPremiumPromptOnResume()
                return true
            }

        })

    }

    abstract fun onFeedAdUnavailable()
    abstract fun onAllAdsNotAvailable()



    /**
     * With go_premium on, the purchase prompt is shown until its recorded count reaches the locale
     * limit (default 1). After that, an IRemoveAd launcher may offer a remove-ad skip while it is
     * enabled (default true) and used fewer times than its limit (default 2). A true pro status
     * sets the feed space's stamp hours ahead, e.g. 24 gives now + 86,400,000 ms, so isAdAvailable
     * fails until then; a false one updates the skip record.
     */
    protected fun showPremiumPromptOnResume() {
        if(adConfig.getBoolean(RemoteConfigManager.go_premium)) {
            val num = adConfig.getIntWithLocale(that, RemoteConfigManager.go_premium_after_no_ads, 1)
            val times = configurations.getCampaignDisplayTimes("go_premium_after_resume_ads")
            logDebug("go premium: $num, $times")
            if(times < num) {
                configurations.updateCampaignLastDisplayTime("go_premium_after_resume_ads")
                (that as IPremium).requestPurchase(true, "feedAd") {}
            } else {
                if(that is IRemoveAd){
                    val skip = configurations.getCampaignDisplayTimes("removeAdSkip")
                    logDebug("skip: $skip")

                    if(adConfig.getBooleanWithLocale(that, RemoteConfigManager.remove_ad_skip_enable, true)
                        && skip < adConfig.getIntWithLocale(that, RemoteConfigManager.remove_ad_skip_times, 2)) {
                        removeAdSkipped = true
                        (that as IRemoveAd).observeProStatus {
                            if(it) {
                                val hours = getAdConfig().getIntWithLocale(that, RemoteConfigManager.remove_ad_skip_hours, RemoteConfigManager.remove_ad_skip_hours_default)
                                val futureHideAdTime = (System.currentTimeMillis() + (hours * 3600000L))
                                configurations.updateCampaignLastDisplayTime("removeAdSkip", 0)
                                configurations.updateCampaignLastDisplayTimeLong("ad_space_${AdConfig.feedAdSpace()}", futureHideAdTime)
                                removeAdSkipped = false
                            } else {
                                configurations.updateCampaignLastDisplayTime("removeAdSkip")
                            }
                        }

                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adAnalysis = AdAnalytics(that)
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingAd?.destroy()
    }

    @Subscribe
    fun onPremiumChangedEvent(event: PremiumChangedEvent){
        if(event.isPremium()){
            adOverlay?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared first so that an ad whose load finishes from now on is shown rather than held.
        isSuspended = false
        if(pendingAd != null) {
            // A held ad is shown under the space it was loaded for.
            displayFeedAd(adSpaceId, pendingAd!!)
            pendingAd = null
        } else {

            // Without a held ad, a fresh load is tried only when the timing check passes;
            // otherwise the subclass decides.
            if(isAdAvailable()){
                loadFeedAdWithFallback()
            } else {
                onFeedAdUnavailable()
            }
        }

    }



}
