/*
 * Maps integer ad-type codes to remote config keys and ad unit ids, so callers pass a code and ask
 * whether that ad is on, how often it may show, how many to show and which unit to load. Each
 * lookup builds a map from codes to keys, indexes it with the code and hands the key to a new
 * RemoteConfigManager; codes the map lacks pass an empty key. Gap lookups go through
 * getIntervalMinutes first and fall back to getInterval. Ad unit ids come from bundled China
 * resources, or from a remote id keyed with a ProFeatures postfix, or from bundled resources that
 * vary with pro status. AdSpaces exposes a subset of the private codes as fields.
 */
package com.ss.berris.ads

import android.content.Context

import com.ss.berris.impl.ProFeatures
import com.ss.common.Logger
import com.ss.common.R
import config.RemoteConfigManager

/**
 * The remote config key names (RemoteConfigManager's companion).
 */
private val configKeys: RemoteConfigManager.Companion = RemoteConfigManager.Companion

/**
 * Holds no instance state: every member lives in the companion, so AdConfig is never instantiated
 * to be used.
 */
class AdConfig {
    companion object {

        /**
         * The getters return the private constant itself, so a caller comparing codes gets the
         * same Int that the lookup maps below use as keys.
         */
        fun getAnyType() = anyType
        fun getFeedWallpaper() = feedWallpaper
        fun getAppOpen() = appOpen
        fun getAppDrawer() = appDrawer
        fun getRewardVideo() = rewardVideo
        fun getFeedOnEnter() = feedOnEnter
        fun getGoPremiumTwo() = goPremiumTwo
        fun getGoPremiumBar() = goPremiumBar
        fun getGoPremiumBanner() = goPremiumBanner
        fun getGoPremiumMain() = goPremiumMain
        fun getGoPremiumTop() = goPremiumTop
        fun getGoPremiumSticky() = goPremiumSticky
        fun getGoPremiumBottom() = goPremiumBottom
        fun getExitBanner() = exitBanner
        fun getWindowAdmob() = windowAdmob
        fun getWindowFacebook() = windowFacebook
        fun getWindowAd() = windowAd


        fun getGoPremiumExtra() = goPremiumExtra

        fun getInterstitial() = interstitial
        fun getGoPremiumPopup() = goPremiumPopup

        /**
         * Every code is distinct. 2, 5 and 9 are unused, and anyType sits apart at 100.
         * campaignFeed through config have no getter here; they reach callers only through the
         * named space and placement functions or through AdSpaces.
         */
        private const val anyType = 100
        private const val goPremiumMain = 1
        private const val goPremiumPopup = 3
        private const val goPremiumExtra = 4
        private const val rewardVideo = 6
        private const val feedWallpaper = 7
        private const val windowAd = 8
        private const val goPremiumTwo = 10
        private const val appDrawer = 11
        private const val exitBanner = 12
        private const val goPremiumTop = 13
        private const val feedOnEnter = 14
        private const val appOpen = 15
        private const val goPremiumBottom = 16
        private const val goPremiumBanner = 17
        private const val goPremiumBar = 18
        private const val goPremiumSticky = 19
        private const val interstitial = 20
        private const val windowAdmob = 21
        private const val windowFacebook = 22
        private const val campaignFeed = 23
        private const val campaignPreview = 24
        private const val resume = 25
        private const val applyTheme = 26
        private const val themePreview = 27
        private const val arisPage = 28
        private const val config = 29

        /**
         * The ad spaces by what shows them, as the analytics name them.
         */
        @JvmField
        val adConfig = AdSpaces()

        /**
         * The space of the feed ad shown in a window of the terminal.
         */
        fun feedAdSpace() = windowAd

        /**
         * The spaces tried before the feed space when their own cooldown allows (other networks).
         */
        fun firstFallbackAdSpace() = windowAdmob
        /**
         * Both fallback spaces read the same windowNetworkGap, windowNetworkEnabled and
         * windowNetworkCount keys, so their gap, switch and count are set together, while their
         * unit ids differ.
         */
        fun secondFallbackAdSpace() = windowFacebook

        /**
         * The campaign feed ad, shown when no other ad is available.
         */
        fun campaignAdSpace() = campaignFeed

        /**
         * The host's own preview offer, shown in place of the campaign ad.
         */
        fun previewAdSpace() = campaignPreview

        /**
         * The banner of the terminal.
         */
        fun defaultAdSpace() = goPremiumBanner

        /**
         * The interstitial placements of the home: on resume, the go-premium dialog, on exit,
         * the banner, after a theme was applied and after a changed configuration.
         */
        fun defaultPlacement() = resume
        fun premiumPlacement() = goPremiumPopup
        fun exitPlacement() = exitBanner
        fun bannerPlacement() = goPremiumBanner
        fun themeChangedPlacement() = applyTheme
        /**
         * themePreview appears in neither gap map, so its interval lookups pass an empty key.
         * isEnabled reads it through getAdEnabledConfigTheme.
         */
        fun previewPlacement() = themePreview

        /**
         * The interstitial shown when a purchase flow has nothing else to show.
         */
        fun getFallbackInterstitial() = resume

        /**
         * The placement whose first ad waits for the resume freeze minutes.
         */
        fun getFirstAdType() = resume

        /**
         * Like getAdUnitId and getRequest below, this is a direct call to getAdId, so all three
         * give the same string for the same context and code.
         */
        fun adUnitId(c: Context, placement: Int): String = getAdId(c, placement)

        /**
         * The count of a launch request posted by a campaign (LaunchRequest's third argument).
         */
        const val requestType = 1

        /**
         * Minutes between two interstitials of the placement.
         */
        fun getIntervalMinutes(type: Int): Int {
            // Five placements have their own gap key; the elvis returns early for any other code
            // by delegating to getInterval. For example, exitBanner (12) reads
            // getAdGapExitInterstitial, while windowAd (8) is absent here and is read through
            // windowAdGap instead.
            val key = mapOf(
                    resume to configKeys.getAdGapOnResume(),
                    applyTheme to configKeys.getAdGapApplyTheme(),
                    exitBanner to configKeys.getAdGapExitInterstitial(),
                    goPremiumPopup to configKeys.getAdGapGoPremium(),
                    arisPage to configKeys.getAdGapArisOnResume()
            )[type] ?: return getInterval(type)
            // A new RemoteConfigManager is built on each call; nothing is cached in AdConfig.
            return RemoteConfigManager().getInt(key)
        }

        /**
         * Same result as adUnitId and getRequest.
         */
        fun getAdUnitId(c: Context, type: Int): String = getAdId(c, type)

        /**
         * The request of a banner of that type: its ad unit id.
         */
        fun getRequest(c: Context, type: Int): String = getAdId(c, type)

        /**
         * Minutes that must pass between two ads of the type (0 when it has no gap setting).
         */
        fun getInterval(type: Int): Int {
            // Types with no entry, such as rewardVideo (6) or resume (25) when reached directly,
            // are looked up under an empty key. windowAdmob and windowFacebook share one gap key.
            return RemoteConfigManager().getInt(mapOf(
                    windowAd to RemoteConfigManager.ConfigKey.windowAdGap(),
                    windowAdmob to RemoteConfigManager.ConfigKey.windowNetworkGap(),
                    windowFacebook to RemoteConfigManager.ConfigKey.windowNetworkGap(),
                    goPremiumBanner to RemoteConfigManager.ConfigKey.bannerGap(),
                    campaignFeed to RemoteConfigManager.ConfigKey.campaignFeedGap(),
                    campaignPreview to RemoteConfigManager.ConfigKey.campaignPreviewGap(),
                    appDrawer to RemoteConfigManager.ConfigKey.appDrawerGap()
            )[type] ?: "")
        }

        /**
         * Pro installs load a separate exit-banner unit from resources; the remote id in getAdId
         * takes precedence when it is set.
         */
        private fun exitBannerText(c: Context): String {
            return if (ProFeatures.isPro()) c.getString(R.string.ad_id_exit_banner_pro) else c.getString(R.string.ad_id_exit_banner)
        }

        /**
         * Chooses the reward-video resource by pro status, as exitBannerText does.
         */
        private fun rewardVideoText(c: Context): String {
            return if (ProFeatures.isPro()) c.getString(R.string.ad_id_reward_video_pro) else c.getString(R.string.ad_id_reward_video)
        }

        /**
         * Pro installs get the pro id as is. Otherwise the bundled value is treated as a
         * ';'-separated list: with goPremiumUseAllIds true the whole list is kept, otherwise the
         * last entry is cut off. For example, "a;b;c" splits into 3 parts, so the text before the
         * last ';' gives "a;b". A value "a" splits into 1 part and is returned unchanged.
         */
        private fun goPremiumText(c: Context): String {
            if (ProFeatures.isPro()) return c.getString(R.string.ad_id_go_premium_pro)

            val cfg = c.getString(R.string.ad_id_go_premium)
            if (RemoteConfigManager().getBoolean(RemoteConfigManager.ConfigKey.goPremiumUseAllIds())) {
                return cfg
            }

            // A value ending in ';' such as "a;" splits into 2 parts, so it is cut to "a".
            return if (cfg.split(";").size < 2) cfg else {
                val position = cfg.lastIndexOf(";")
                cfg.substring(0, position)
            }
        }

        /**
         * goPremiumSticky reuses goPremiumTop's switch, and both window networks share one switch.
         * Codes not listed, such as rewardVideo, feedWallpaper, goPremiumExtra, anyType and
         * config, are looked up under an empty key.
         */
        fun isEnabled(type: Int): Boolean {
            val manager = RemoteConfigManager()
            return manager.getBoolean(mapOf(
                    goPremiumMain to RemoteConfigManager.ConfigKey.goPremiumMainEnabled(),
                    goPremiumPopup to RemoteConfigManager.ConfigKey.goPremiumPopupEnabled(),
                    goPremiumTwo to RemoteConfigManager.ConfigKey.goPremiumTwoEnabled(),
                    appDrawer to RemoteConfigManager.ConfigKey.appDrawerEnabled(),
                    exitBanner to RemoteConfigManager.ConfigKey.exitBannerEnabled(),
                    goPremiumTop to RemoteConfigManager.ConfigKey.goPremiumTopEnabled(),
                    goPremiumSticky to RemoteConfigManager.ConfigKey.goPremiumTopEnabled(),
                    appOpen to RemoteConfigManager.ConfigKey.appOpenEnabled(),
                    feedOnEnter to RemoteConfigManager.ConfigKey.feedOnEnterEnabled(),
                    goPremiumBottom to RemoteConfigManager.ConfigKey.goPremiumBottomEnabled(),
                    windowAd to RemoteConfigManager.ConfigKey.windowAdEnabled(),
                    windowAdmob to RemoteConfigManager.ConfigKey.windowNetworkEnabled(),
                    windowFacebook to RemoteConfigManager.ConfigKey.windowNetworkEnabled(),
                    goPremiumBanner to RemoteConfigManager.ConfigKey.goPremiumBannerEnabled(),
                    interstitial to RemoteConfigManager.ConfigKey.interstitialEnabled(),
                    goPremiumBar to RemoteConfigManager.ConfigKey.goPremiumBarEnabled(),
                    campaignFeed to RemoteConfigManager.ConfigKey.campaignFeedEnabled(),
                    campaignPreview to RemoteConfigManager.ConfigKey.campaignPreviewEnabled(),
                    resume to configKeys.getAdEnabledOnResume(),
                    applyTheme to configKeys.getAdEnabledApplyTheme(),
                    themePreview to configKeys.getAdEnabledConfigTheme(),
                    arisPage to configKeys.getAdEnabledResumeArisPage()
            )[type] ?: "")

        }

        /**
         * Counts share keys in pairs: goPremiumSticky with goPremiumMain, goPremiumBottom with
         * goPremiumTwo, and windowFacebook with windowAdmob. Placements such as resume, exitBanner
         * and the campaign spaces have no count entry.
         */
        fun getAdCount(type: Int): Int {
            val manager = RemoteConfigManager()
            return manager.getInt(mapOf(
                    goPremiumMain to RemoteConfigManager.ConfigKey.goPremiumMainCount(),
                    goPremiumSticky to RemoteConfigManager.ConfigKey.goPremiumMainCount(),
                    goPremiumPopup to RemoteConfigManager.ConfigKey.goPremiumPopupCount(),
                    windowAd to RemoteConfigManager.ConfigKey.windowAdCount(),
                    goPremiumTwo to RemoteConfigManager.ConfigKey.goPremiumTwoCount(),
                    goPremiumBottom to RemoteConfigManager.ConfigKey.goPremiumTwoCount(),
                    appDrawer to RemoteConfigManager.ConfigKey.appDrawerCount(),
                    goPremiumTop to RemoteConfigManager.ConfigKey.goPremiumTopCount(),
                    feedOnEnter to RemoteConfigManager.ConfigKey.feedOnEnterCount(),
                    interstitial to RemoteConfigManager.ConfigKey.interstitialCount(),
                    goPremiumBar to RemoteConfigManager.ConfigKey.goPremiumBarCount(),
                    goPremiumBanner to RemoteConfigManager.ConfigKey.goPremiumBannerCount(),
                    windowAdmob to RemoteConfigManager.ConfigKey.windowNetworkCount(),
                    windowFacebook to RemoteConfigManager.ConfigKey.windowNetworkCount()

            )[type] ?: "")


        }


        /**
         * Resolution runs in three steps. The China build reads bundled ids only. Other builds try
         * a remote id first and fall back to bundled ids only when that remote string is empty.
         */
        fun getAdId(c: Context, type: Int): String {

            // This branch returns without reading remote config. Codes missing from its map, for
            // example goPremiumBanner, appOpen or the window networks, resolve to an empty string.
            if (ProFeatures.isChinaVersion()) {
                return mapOf(
                        goPremiumMain to c.getString(R.string.ad_id_go_premium_cn),
                        goPremiumPopup to c.getString(R.string.ad_id_go_premium_cn),
                        goPremiumTwo to c.getString(R.string.ad_id_go_premium_cn),
                        getGoPremiumExtra() to c.getString(R.string.ad_id_reward_interstitial_cn),
                        rewardVideo to c.getString(R.string.ad_id_reward_video_cn),
                        anyType to c.getString(R.string.ad_id_x),
                        feedWallpaper to c.getString(R.string.ad_id_feed_wallpaper_cn),
                        windowAd to c.getString(R.string.ad_id_window_cn),
                        goPremiumTop to c.getString(R.string.ad_id_go_premium_cn),
                        appDrawer to c.getString(R.string.ad_id_go_premium_cn),
                        exitBanner to c.getString(R.string.ad_id_go_premium_cn),
                        feedOnEnter to c.getString(R.string.ad_id_feed_on_enter_cn),
                        goPremiumBottom to c.getString(R.string.ad_id_go_premium_cn)
                )[type] ?: ""
            }

            // Each remote key is the base key, then "_", then this postfix, so one code can map to
            // different remote ids depending on what ProFeatures returns for the context.
            val postFix = ProFeatures.getAdKeyPostfix(c)
            val manager = RemoteConfigManager()
            // Several go-premium codes (main, two, drawer, top, sticky, bottom) share
            // goPremiumId's key, while the popup has its own. anyType and the window networks have
            // no remote key here.
            val id = manager.getString(mapOf(
                    goPremiumMain to RemoteConfigManager.ConfigKey.goPremiumId() + "_" + postFix,
                    goPremiumPopup to RemoteConfigManager.ConfigKey.goPremiumPopupId() + "_" + postFix,
                    goPremiumTwo to RemoteConfigManager.ConfigKey.goPremiumId() + "_" + postFix,
                    getGoPremiumExtra() to RemoteConfigManager.ConfigKey.rewardInterstitialId() + "_" + postFix,
                    rewardVideo to RemoteConfigManager.ConfigKey.rewardVideoId() + "_" + postFix,
                    feedWallpaper to RemoteConfigManager.ConfigKey.feedWallpaperId() + "_" + postFix,
                    windowAd to RemoteConfigManager.ConfigKey.windowAdId() + "_" + postFix,
                    appDrawer to RemoteConfigManager.ConfigKey.goPremiumId() + "_" + postFix,
                    goPremiumTop to RemoteConfigManager.ConfigKey.goPremiumId() + "_" + postFix,
                    goPremiumSticky to RemoteConfigManager.ConfigKey.goPremiumId() + "_" + postFix,
                    exitBanner to RemoteConfigManager.ConfigKey.exitBannerId() + "_" + postFix,
                    appOpen to RemoteConfigManager.ConfigKey.appOpenId() + "_" + postFix,
                    feedOnEnter to RemoteConfigManager.ConfigKey.feedOnEnterId() + "_" + postFix,
                    goPremiumBottom to RemoteConfigManager.ConfigKey.goPremiumId() + "_" + postFix,
                    goPremiumBanner to RemoteConfigManager.ConfigKey.bannerId() + "_" + postFix
            )[type] ?: "")

            // This is computed and logged on every call, even when the remote id is used. It also
            // performs its own remote lookup of goPremiumUseAllIds for non-pro installs.
            val goPremiumId = goPremiumText(c)

            Logger.d("AdType", "goPremiumId: $goPremiumId")
            // In the bundled fallback, the go-premium family, appDrawer included, shares the
            // trimmed or full list from goPremiumText. Exit banner and reward video pick a pro
            // variant through their helpers. Codes missing here resolve to an empty string.
            if (id.isEmpty()) {
                return mapOf(
                        goPremiumMain to goPremiumId,
                        goPremiumPopup to goPremiumId,
                        goPremiumTwo to goPremiumId,
                        getGoPremiumExtra() to c.getString(R.string.ad_id_reward_interstitial),
                        rewardVideo to rewardVideoText(c),
                        anyType to c.getString(R.string.ad_id_x),
                        feedWallpaper to c.getString(R.string.ad_id_feed_wallpaper),
                        windowAd to c.getString(R.string.ad_id_window),
                        appDrawer to goPremiumId,
                        goPremiumTop to goPremiumId,
                        goPremiumSticky to goPremiumId,
                        feedOnEnter to c.getString(R.string.ad_id_app_drawer),
                        appOpen to c.getString(R.string.ad_id_app_open),
                        exitBanner to exitBannerText(c),
                        goPremiumBottom to goPremiumId,
                        goPremiumBanner to c.getString(R.string.ad_id_banner),
                        windowAdmob to c.getString(R.string.ad_id_window_admob),
                        windowFacebook to c.getString(R.string.ad_id_window_fb)
                )[type] ?: ""
            } else
                return id


        }

    }

    /**
     * The ad spaces by what shows them (type codes of AdConfig).
     */
    class AdSpaces {
        /**
         * Each field copies one companion code. For example, premiumDialogId equals
         * premiumPlacement() and bannerId equals defaultAdSpace(). The values are fixed at
         * construction, so the shared adConfig instance never changes.
         */
        val premiumDialogId = goPremiumPopup
        val resumeId = resume
        val rewardId = rewardVideo
        val exitInterstitialId = exitBanner
        val applyId = applyTheme
        val previewId = themePreview
        val cpFeedPreviewId = campaignPreview
        val openAdId = appOpen
        val arisPageId = arisPage
        val configId = config
        val windowId = windowAd
        val bannerId = goPremiumBanner
        val cpFeedId = campaignFeed

        /**
         * The ad unit a space loads from.
         */
        fun getAdName(c: Context, id: Int): String = getAdId(c, id)
    }
}
