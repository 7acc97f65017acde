/*
 * Shows interstitial and banner ads on a home-screen activity and routes each show attempt to an
 * AdResult callback. onCreate loads one interstitial into adInstance for the first configured
 * placement among default, premium and exit, and loads a banner for non-premium users. Every later
 * displayAd call shows that same loaded instance, whatever placement it was loaded for. Shows
 * requested while paused are stored in pendingDisplayAction and replayed by onResume, which
 * otherwise shows a resume ad. onQuit shows an exit ad, either behind a confirmation dialog or
 * followed by finish(), depending on a remote flag.
 */
package com.ss.berris.ads

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import billing.AdsController
import billing.BillingSkus
import com.activeandroid.query.Select
import com.ss.a2is.sylas.pro.R
import com.ss.arison.events.ApplyThemeEvent
import com.ss.arison.multiple.BaseThemePreviewLauncher
import com.ss.berris.IAds
import com.ss.berris.IPreview
import com.ss.berris.IntSetter
import com.ss.berris.PurchaseGate
import com.ss.berris.analytics.AdAnalytics
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.configs.ThemeManager
import com.ss.berris.home.BaseHome
import com.ss.berris.market.CampaignManager
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.preview.PreviewCampaignActivity
import com.ss.common.ads.AbsAdsAgent
import com.ss.common.ads.AbsInterstitialAd
import com.ss.common.ads.AdsProvider
import com.ss.common.DefaultApplication
import config.RemoteConfigManager
import indi.shinado.piping.bill.SkuItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Short alias so the remote-config key constants read as remoteKeys.x throughout the file.
 */
private val remoteKeys = RemoteConfigManager.Companion

/**
 * Implements IntSetter so setValue can flag a theme change, and PurchaseGate, whose isPurchased
 * reports whether an interstitial is on screen.
 */
abstract class AdHomeActivity : BaseHome(), IntSetter, PurchaseGate {

    /**
     * True once a show attempt returned needsReload; nothing in this class resets it.
     */
    val isReloadPending: Boolean
        get() = reloadPending

    private var reloadPending = false
    private var adPending = false
    /**
     * Set only by the load callback's onLoaded. While null, displayAd reports INSTANCE_IS_NULL for
     * every placement.
     */
    private var adInstance: AbsInterstitialAd? = null
    /**
     * Keyed by SKU id; maybePremiumPromo reads the current SKU's price from here, and skus()
     * exposes this same map.
     */
    val skuItems: HashMap<String, SkuItem> = HashMap()
    lateinit var adAnalytic: AdAnalytics
    private var paused: Boolean = false
    /**
     * True from a show that returned a success result until the ad's onClosed callback.
     */
    private var adShowing: Boolean = false

    /**
     * Paired with pendingDisplayAction: set when a show is deferred because the activity is
     * paused, then consumed by the next non-first onResume.
     */
    private var displayPending: Boolean = false
    /**
     * Set by setValue(10 or 19) and cleared by ApplyThemeEvent; while set, the resume ad uses
     * themeChangedPlacement instead of defaultPlacement.
     */
    private var themeChangedFlag: Boolean = false
    /**
     * The first onResume only calls onFirstResume and never shows an ad.
     */
    private var firstResume: Boolean = true

    /**
     * Set after a premium-placement ad is passed to showLoadedAd, even if that show fails or is
     * deferred; it suppresses exactly one ordinary resume ad.
     */
    private var premiumDisplayed: Boolean = false
    private val remoteConfig: RemoteConfigManager = RemoteConfigManager()

    /**
     * Written by onQuit before the exit ad; this class only stores the value.
     */
    var isAdPending: Boolean
        get() = adPending
        set(adPending) {
            this.adPending = adPending
        }

    private var bannerAd: AbsAdsAgent? = null
    // runs on the next resume when an ad was requested while paused
    private var pendingDisplayAction: () -> Unit = {}
    /**
     * Carries the delayed load retries; onDestroy clears it so no retry runs after the activity is
     * gone.
     */
    private val handler: Handler = Handler()

    override fun skus(): MutableMap<String, SkuItem> = skuItems

    /**
     * Shows an interstitial of the placement now (displayAd) and reports the outcome.
     */
    fun requestInterstitialAd(adId: Int, then: (AdResult) -> Unit) {
        displayAd(adId, then)
    }

    /**
     * The interstitial shown last has been closed.
     */
    open fun onInterstitialClosed() {
        log("interstitial closed")
    }

    /**
     * A rewarded interstitial has been watched to its end: it is recorded.
     */
    open fun onRewarded() {
        report("ad_rewarded")
    }

    /**
     * No ad was shown on resume.
     */
    open fun onAdNotDisplayedOnResume() {
    }

    /**
     * Only dismisses the current plugin when it implements IAds; otherwise it does nothing.
     */
    open fun refreshAds() {
        if (currentPlugin() is IAds) (currentPlugin() as IAds).dismiss()
    }

    override fun requestPurchaseResult(then: (Boolean) -> Unit) {
        CampaignManager(this, adPlacement()).selectAndDisplayCampaign(remoteKeys.campaignPreview, { cp ->
            val url = cp.url

            val theme = if (url.startsWith("apply://"))
                Select().from(Theme2::class.java).where("sId = ?", url.replace("apply://", "")).executeSingle<Theme2?>()
            else
                null

            if (null != theme) {
                // The display time is recorded before the preview starts, so it is counted even if
                // launching the preview fails afterwards.
                configurations.updateCampaignLastDisplayTime(cp.id)
                PreviewCampaignActivity.campaignLauncher.start(this.applicationContext, theme, "cpFeedPrv", cp.title, cp.content)
                then.invoke(true)
            } else
                then.invoke(false)
        }) { then.invoke(false) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        this.adAnalytic = AdAnalytics(this)

        // Only one interstitial is loaded here: the first placement that passes hasAdPlacement
        // wins, because adInstance holds a single ad.
        if (hasAdPlacement(AdConfig.defaultPlacement())) {
            loadInterstitialAd(AdConfig.defaultPlacement())
        } else if (hasAdPlacement(AdConfig.premiumPlacement())) {
            loadInterstitialAd(AdConfig.premiumPlacement())
        } else if (hasAdPlacement(AdConfig.exitPlacement())) {
            loadInterstitialAd(AdConfig.exitPlacement())
        }

        // The banner is skipped for premium users and when no banner placement is configured.
        if (hasAdPlacement(AdConfig.bannerPlacement()) && !premiumManager().isPremium()) loadBanner()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the bus registered in onCreate, so events are not delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        adInstance?.destroy()
        adInstance = null
        bannerAd?.destroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // While this is true, showLoadedAd defers instead of showing.
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // The branches are checked in priority order: first resume, then a deferred display, then
        // the premium skip, then the normal resume ad.
        if (firstResume) {
            firstResume = false
            onFirstResume()
        } else if (displayPending) {
            displayPending = false
            pendingDisplayAction.invoke()
        } else {
            if (premiumDisplayed) {
                premiumDisplayed = false
                log("do not display because premium has displayed")
                return
            }

            val resumeType = if (themeChangedFlag) AdConfig.themeChangedPlacement() else AdConfig.defaultPlacement()
            // When the config changed and the plugin can preview, the preview replaces the resume
            // ad. One callback shows the preview-placement ad and the other re-applies the
            // restored theme.
            if (configurations.hasConfigChanged() && currentPlugin() is BaseThemePreviewLauncher) {
                (currentPlugin() as BaseThemePreviewLauncher).showConfigChangedPreview(
                        { displayAd(AdConfig.previewPlacement()) }
                ) { ThemeManager.applyThemeJson(this@AdHomeActivity, configurations.restoredTheme, "") }
            } else {

                displayAd(resumeType) {
                    log("display resume type $resumeType: $it")
                    // NOT_AVAILABLE also reaches onAdNotDisplayed through onAdNotAvailable, so
                    // both failure branches call onAdNotDisplayed and then
                    // onAdNotDisplayedOnResume.
                    when (it) {
                        AdHomeActivity.AdResult.SUCCEED -> maybeShowPremiumPromo()
                        AdHomeActivity.AdResult.NOT_AVAILABLE -> {
                            log("adNotAvailableOnResume")
                            onAdNotAvailable()
                            onAdNotDisplayedOnResume()
                        }
                        else -> {
                            log("adNotDisplayedOnResume")
                            onAdNotDisplayed()
                            onAdNotDisplayedOnResume()
                        }
                    }
                }
            }
        }
    }

    open fun onFirstResume() {

    }

    /**
     * Runs after a successful resume ad. currencies is a semicolon-separated list of price
     * prefixes; for example, "USD;EUR" with price "USD 4.99" gives isForeign = true.
     */
    fun maybeShowPremiumPromo() {
        val sku = skuItems[BillingSkus.currentSku()]

        val price = sku?.price ?: ""
        val currencies = remoteConfig.getString(remoteKeys.toManyAdsCurrencies)
        val isForeign = currencies.split(";").any { price.startsWith(it) }

        log("$currencies, $price, $isForeign")

        // The promo is considered only when the remote flag is on and the currency list is empty,
        // the price is unknown, or the price matches a listed prefix.
        if (remoteConfig.getBoolean(remoteKeys.goPremiumAfterArisPageAd) && (currencies.isEmpty() || price.isEmpty() || isForeign)) {
            val offset = remoteConfig.getInt(remoteKeys.getGpaaOffset())
            // For example, a count of 5, an offset of 1 and a gap of 3 give 6 % 3 == 0, so the
            // promo shows. The gap must be non-zero, because an integer % by zero throws.
            val time = configurations.getCampaignDisplayTimes("go_premium_after_ads") + offset
            val gap = remoteConfig.getInt(remoteKeys.goPremiumAfterAdsGap)

            log("$currencies, $price, $isForeign -> $time, $gap, $offset")

            if (time % gap == 0) AdsController.Premium.show(this, "Ads") {}
            // Runs whenever the outer condition passes, even when the modulo check skips the
            // promo.
            configurations.updateCampaignLastDisplayTime("go_premium_after_ads")
        }
    }

    private fun hasAdPlacement(placement: Int): Boolean {
        return InterstitialChecker.check(adPlacement(), placement)
    }

    /**
     * Applying a theme clears the flag, so the next resume ad uses the default placement again.
     */
    @Subscribe
    fun onThemeApplied(event: ApplyThemeEvent) {
        themeChangedFlag = false
        if (currentPlugin() is IPreview) (currentPlugin() as IPreview).accept(event.preview)
    }

    override fun setValue(value: Int) {
        // Only 10 and 19 set the flag; other values leave it unchanged and never clear it.
        if (value == 10 || value == 19) {
            themeChangedFlag = true
        }
    }

    /**
     * Trigger and load are logged before an agent exists. If the provider returns no feed agent,
     * only "null" is logged, and bannerAd is kept only after onLoaded.
     */
    private fun loadBanner() {
        val placement = AdConfig.bannerPlacement()
        this.adAnalytic.logTriggerById(placement)
        log("load banner")
        this.adAnalytic.logLoadById(placement)

        AdsProvider.instance.getFeedAdsAgent()?.apply {
            log("init banner")
            init(this@AdHomeActivity, AdConfig.adUnitId(this@AdHomeActivity, placement))

            setListener(object : AbsAdsAgent.Listener {
                override fun onError(adAgent: AbsAdsAgent?, error: String?) {
                    log("onError:$error")
                    this@AdHomeActivity.adAnalytic.logFailById(placement, error ?: "NULL")
                }

                override fun onClicked(adAgent: AbsAdsAgent?) {
                    this@AdHomeActivity.adAnalytic.logClickById(placement)
                }

                override fun onLoaded(adAgent: AbsAdsAgent?) {
                    log("onAdLoaded:${adAgent?.adUnitId}")
                    this@AdHomeActivity.adAnalytic.logSucceedById(placement)
                    this@AdHomeActivity.bannerAd = adAgent
                }
            })
            load()
        } ?: log("null")
    }

    /**
     * then receives exactly one AdResult, except when a paused show is deferred, which delays it
     * until resume, or when a show returns needsReload, which never calls it.
     */
    fun displayAd(placement: Int, then: (AdResult) -> Unit = {}) {
        fun showAd(then: (AdResult) -> Unit) {
            if (hasAdPlacement(placement)) {
                adInstance?.also {
                    showLoadedAd(it, placement, then)
                    // premiumDisplayed is set right after handing off the ad, whatever the
                    // outcome.
                    if (placement == AdConfig.premiumPlacement()) {
                        premiumDisplayed = true
                    }
                } ?: run {
                    adAnalytic.logInstanceNullById(placement)
                    log("instance null")
                    then(AdResult.INSTANCE_IS_NULL)
                }
            } else {
                adAnalytic.logNotAvailableById(placement)
                then(AdResult.NOT_AVAILABLE)
            }
        }

        showAd {
            then(it)
        }
    }


    private fun showLoadedAd(ad: AbsInterstitialAd, placement: Int, then: (AdResult) -> Unit) {
        log("displayAd")

        // A second deferred request replaces the first one's action, so only the latest placement
        // and callback run on resume.
        if (paused) {
            log("paused")
            this.adAnalytic.logPausedById(placement)
            displayPending = true
            pendingDisplayAction = {
                log("display ad on resume")
                this.adAnalytic.logDisOnRById(placement)
                showLoadedAd(ad, placement, then)
            }
        } else {
            // Reset before show, so adShowing becomes true only on a success result.
            adShowing = false
            this.adAnalytic.logCallShowById(placement)
            val showResult = ad.show(object : AbsInterstitialAd.AdShowCallback() {
                override fun onClosed() {
                    adShowing = false
                    onInterstitialClosed()
                }
            })
            log("callshow: " + showResult)

            // An error reloads the same placement when the remote flag allows it, except for the
            // exit placement, which is reloaded instead by the quit dialog's cancel paths.
            if (showResult == AbsInterstitialAd.Result.error()) {
                then(AdResult.ERROR)

                if (placement != AdConfig.exitPlacement() && remoteConfig.getBoolean(remoteKeys.alwaysReloadInterstitialAd)) {
                    log("reload on error")
                    loadInterstitialAd(placement)
                }
            } else if (showResult == AbsInterstitialAd.Result.notReady()) {
                this.adAnalytic.logNotReadyById(placement)
                then(AdResult.NOT_READY)

                if (remoteConfig.getBoolean(remoteKeys.forceDisplayWhenNotReady)) {
                    this.adAnalytic.logRestoreFById(placement)
                }
            } else if (showResult == AbsInterstitialAd.Result.needsReload()) {
                // Only this flag changes; no AdResult is delivered.
                reloadPending = true
            } else {
                adShowing = true
                then(AdResult.SUCCEED)
            }
        }

    }

    /**
     * If the application is not initialised yet, this retries every 2.5 s through handler until it
     * is. isReload and then are only passed along to the retry; the loading code never calls then.
     */
    private fun loadInterstitialAd(placement: Int, isReload: Boolean = false, then: (AdResult) -> Unit = {}) {
        fun loadAgain() = loadInterstitialAd(placement, isReload, then)

        fun getAdUnitId(placement: Int): String {
            return AdConfig.adUnitId(this, placement)
        }

        val app = DefaultApplication.getInstance()

        if (app.isInitiated) {
            val adUnitId = getAdUnitId(placement)

            log("load interstitial, $placement, $adUnitId")

            val ad = AdsProvider.instance.getInterstitial()
            // A null interstitial from the provider ends the attempt silently, with no retry.
            if (null != ad) {
                ad.init(this, adUnitId)

                val start = System.currentTimeMillis()

                this.adAnalytic.logLoadById(placement)

                log("loading ad....$placement, $adUnitId")
                ad.load(object : AbsInterstitialAd.AdLoadCallback() {

                    override fun onLoaded(ad: AbsInterstitialAd, placement: Int, adUnitId: String) {
                        log("loaded ad, $placement")
                        // Each successful load replaces adInstance; no-ad and error results only
                        // log and leave the previous instance in place.
                        adInstance = ad
                    }

                    override fun onNoAd(ad: AbsInterstitialAd, placement: Int, adUnitId: String, msg: String?) {
                        msg?.also { log("fb error: $it") }
                    }

                    override fun onError(ad: AbsInterstitialAd, placement: Int, adUnitId: String, msg: String?) {
                        msg?.also { log("fb error: $it") }
                    }
                })
            }
        } else {
            log("mopub not initiated yet")
            // retry once the application has finished initialising
            handler.postDelayed({ loadAgain() }, 2500L)
        }
    }

    open fun onAdNotDisplayed() {

    }

    fun onAdNotAvailable() {
        onAdNotDisplayed()
    }

    /**
     * Returns adShowing, so the purchase gate reads true only while an interstitial is displayed.
     */
    override fun isPurchased(): Boolean = adShowing

    fun isDisplayingAd(): Boolean = isPurchased()

    enum class AdResult {
        SUCCEED, NOT_AVAILABLE, NOT_READY, INTERNAL_ERROR, INSTANCE_IS_NULL, PAUSED, ERROR
    }

    /**
     * Logs the quit attempt, then the showQuitDialog remote flag picks between the dialog and an
     * exit ad that finishes the activity.
     */
    override fun onQuit() {
        super.onQuit()

        fun showWithDialog() {
            val dialog = Dialog(this@AdHomeActivity, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_exit)
            fun reloadOnExit(placement: Int) {
                log("reload")
                loadInterstitialAd(placement)
            }

            // The dialog is shown first, so an exit ad shown below appears over it.
            dialog.show()

            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
                dialog.dismiss()
                AnalyticsHub.trackEvent(this@AdHomeActivity, "do_quit")
                this@AdHomeActivity.finish()
            }

            // Cancel and back-press both reload the exit placement, so another exit ad is
            // requested for the next quit attempt.
            dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                dialog.dismiss()
                reloadOnExit(AdConfig.exitPlacement())
            }

            dialog.setOnCancelListener { reloadOnExit(AdConfig.exitPlacement()) }

            if (hasAdPlacement(AdConfig.exitPlacement())) {
                this@AdHomeActivity.isAdPending = true
                displayAd(AdConfig.exitPlacement())
            }
        }

        fun execute() {
            if (remoteConfig.getBoolean(remoteKeys.showQuitDialog)) {
                showWithDialog()
            } else {
                this@AdHomeActivity.isAdPending = true
                // finish() runs from the result callback, so a needsReload result leaves the
                // activity open, and a deferred show delays finishing until resume.
                displayAd(AdConfig.exitPlacement()) { this@AdHomeActivity.finish() }
            }
        }

        AnalyticsHub.trackEvent(this, "try_quit")
        execute()
    }
}
