/*
 * Creates ad objects by reflection from class names supplied by ProFeatures, so ad network code is
 * only tied in when such a class is present. Every accessor makes a new instance through its
 * create method and yields null when the class can't be loaded, instantiated or cast. The shared
 * instance only carries the feed and interstitial getters.
 */
package com.ss.common.ads

import android.util.Log
import com.ss.berris.impl.ProFeatures

class AdsProvider {

    /**
     * A new feed ad agent of the ad network, or null.
     */
    fun getFeedAdsAgent(): AbsAdsAgent? = createAdsAgent()

    /**
     * A new interstitial of the ad network, or null.
     */
    fun getInterstitial(): AbsInterstitialAd? = createInterstitialAd()

    companion object {

        @JvmField
        val instance = AdsProvider()

        /**
         * A new banner agent, or null.
         */
        val banner: AbsBannerAdsAgent?
            get() = createBannerAgent()

        /**
         * A new interstitial that can show as soon as it is loaded, or null.
         */
        fun interstitial(): InterstitialAd? = createInterstitialAd() as? InterstitialAd

        fun rewarded(): RewardVideoAd? = createRewardedAd()

        fun createAdsAgent(): AbsAdsAgent? {
            val clsName = ProFeatures.getAdsAgentClassName()
            try {
                val clazz = Class.forName(clsName)
                return clazz.newInstance() as AbsAdsAgent
            } catch (e: Exception) {
                return null
            }

        }

        fun createRewardedAd(): AbsRewardedAd? {
            val clsName = ProFeatures.getRewardedAdClassName()
            try {
                val clazz = Class.forName(clsName)
                return clazz.newInstance() as AbsRewardedAd
            } catch (e: Exception) {
                return null
            }

        }

        fun createBannerAgent(): AbsBannerAdsAgent? {
            val clsName = ProFeatures.getBannerAdsAgentClassName()
            try {
                val clazz = Class.forName(clsName)
                return clazz.newInstance() as AbsBannerAdsAgent
            } catch (e: Exception) {
                // Only the banner path logs its failure; the others return null silently.
                Log.e("Banner", clsName + " not found")
                return null
            }
        }

        fun createInterstitialAd(): AbsInterstitialAd? {
            val clsName = ProFeatures.getInterstitialAdClassName()
            try {
                val clazz = Class.forName(clsName)
                return clazz.newInstance() as AbsInterstitialAd
            } catch (e: Exception) {
                return null
            }

        }
    }
}
