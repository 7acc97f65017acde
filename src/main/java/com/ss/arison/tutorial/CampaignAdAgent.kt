package com.ss.arison.tutorial

import android.content.Context
import android.view.View
import com.ss.common.ads.AbsAdsAgent
import com.ss.common.ads.AdsProvider

/**
 * The campaign feed ad: an ad of the network's feed agent, loaded under the campaign ad unit
 * (RemoteConfigManager.ADMOB_KEY()); its load and clicks are reported as this agent's.
 */
class CampaignAdAgent : AbsAdsAgent() {

    /**
     * Null when no ad network is available; load then reports an error instead of loading.
     */
    private val agent: AbsAdsAgent? = AdsProvider.createAdsAgent()

    override fun init(context: Context, adUnitId: String) {
        super.init(context, adUnitId)
        agent?.init(context, adUnitId)
    }

    override fun load() {
        val network = agent
        if (network == null) {
            adListener?.onError(this, "no ad network")
            return
        }

        // Events are passed on with this agent as the source, so listeners see the campaign agent
        // rather than the network's.
        network.setListener(object : Listener {
            override fun onError(ads: AbsAdsAgent?, msg: String?) {
                adListener?.onError(this@CampaignAdAgent, msg)
            }

            override fun onClicked(ads: AbsAdsAgent?) {
                adListener?.onClicked(this@CampaignAdAgent)
            }

            override fun onLoaded(ads: AbsAdsAgent?) {
                adListener?.onLoaded(this@CampaignAdAgent)
            }
        })
        network.load()
    }

    /**
     * The loaded ad; called only after onLoaded.
     */
    override fun getAdView(context: Context, heightDp: Int): View {
        // Throws if there is no ad network; onLoaded is only ever reported when there is one.
        return agent!!.getAdView(context, heightDp)
    }

    override fun destroy() {
        agent?.destroy()
    }
}
