package com.ss.berris.market

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.a2is.sylas.pro.R
import com.ss.common.base.BaseActivity

/**
 * A campaign shown on a screen of its own: its banner, title, content and call to action; the
 * call to action is handled like a banner's (CampaignManager.handleCampaignAction).
 */
class InterstitialCampaignActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CAMPAIGN = "campaign"
        private const val EXTRA_FROM = "from"

        @JvmStatic
        fun start(context: Activity, from: String, campaign: Campaign) {
            val intent = Intent(context, InterstitialCampaignActivity::class.java)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra(EXTRA_CAMPAIGN, campaign)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val campaign = intent.getSerializableExtra(EXTRA_CAMPAIGN) as? Campaign
        if (campaign == null) {
            finish()
            return
        }
        val from = intent.getStringExtra(EXTRA_FROM) ?: ""
        setContentView(R.layout.layout_campaign_banner_large)
        CampaignManager.loadBanner(this, campaign.banner, findViewById<ImageView>(R.id.campaign_banner))
        findViewById<TextView>(R.id.campaign_title).text = Html.fromHtml(campaign.title)
        findViewById<TextView>(R.id.campaign_content).text = Html.fromHtml(campaign.content)
        findViewById<TextView>(R.id.campaign_cta).text = Html.fromHtml(campaign.cta)
        CampaignManager.logCampaignEvent(this, campaign.id, from, "display")
        findViewById<View>(R.id.button_cta).setOnClickListener {
            CampaignManager.logCampaignEvent(this, campaign.id, from, "click")
            CampaignManager.handleCampaignAction(this, campaign)
            finish()
        }
    }
}
