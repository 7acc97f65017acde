/*
 * Picks a campaign for a remote config key and shows it, either as a full-screen interstitial or
 * as a banner inflated into a caller's view group. selectAndDisplayCampaign is the shared gate: it
 * reads each campaign's last display time and display count from InternalConfigs and hands the
 * winner to a display callback, or runs a failure callback instead. Banner clicks are dispatched
 * on the campaign URL's scheme to dialogs, screen launches, theme application or a clipboard copy.
 * Theme campaigns reuse setupThemeList, which fills a horizontal RecyclerView from the local
 * Theme2 table.
 */
package com.ss.berris.market

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import billing.AdsController

import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.a2is.sylas.pro.R
import com.ss.berris.LaunchRequest
import com.ss.berris.ads.AdConfig
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.configs.ConfigFragment
import com.ss.berris.configs.ThemeManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.ProFeatures
import com.ss.berris.store.PreviewDialog
import com.ss.berris.store.StoreAnalytics
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeApplier
import com.ss.berris.themes.ThemeStoreFragment
import com.ss.berris.themes.UploadThemeActivity
import com.ss.berris.home2.ClipboardHelper
import com.ss.common.Logger
import com.ss.common.WrapImageLoader

import config.RemoteConfigManager

import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs

import org.greenrobot.eventbus.EventBus

import theme.lock.ThemeLock

class CampaignManager(val context: Activity,
                      helper: AppSettings? = null,
                      private val savedState: Bundle? = null) {

    /**
     * Per-campaign display times and counts are read and written through this object, so selection
     * and banner display share the same state.
     */
    val configs = InternalConfigs(context)

    /**
     * Uses the caller's AppSettings when one is passed, otherwise builds its own from the
     * activity.
     */
    val helper: AppSettings = helper ?: AppSettings(context)

    val settings = RemoteConfigManager()

    private fun applyTheme(uriString: String) {
        try {
            val id = uriString.replace("apply://", "").toInt()
            val theme = Select().from(Theme2::class.java)
                .where("sId = $id")
                .executeSingle<Theme2>()

            theme?.run {
                EventBus.getDefault().post(LaunchRequest("apply", true, AdConfig.requestType))
                ThemeManager.applyThemeJson(context, configs, preview, id)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Logs a "trigger" event, then chooses by priority whether to open the interstitial. Because
     * showInterstitial always returns true, then() is reached only on the high-priority path when
     * the parity check skips display.
     */
    private fun showCampaign(campaign: Campaign, from: String, then: () -> Unit) {
        debugLog("displayCampaign")
        logCampaignEvent(context, campaign.id, from, "trigger")
        when (campaign.priority) {
            (Campaign.PRIORITY_TOP) -> {
                debugLog("top priority")
                if (!showInterstitial(campaign, from)) {
                    debugLog("campaign not displayed")
                } else {
                    return
                }
            }

            (Campaign.PRIORITY_HIGH) -> {
                debugLog("high priority")
                // High-priority campaigns appear on alternate counts only. A count of 4 for this
                // source skips the campaign and runs then(), while 5 shows it.
                if (helper.countTrigger(from) % 2 == 0) {
                    debugLog("not to display campaign")
                } else {
                    if (!showInterstitial(campaign, from)) {
                        debugLog("campaign not displayed")
                    } else {
                        return
                    }
                }
            }

            else -> {
                debugLog("no priority")
                if (!showInterstitial(campaign, from)) {
                    debugLog("campaign not displayed")
                } else {
                    return
                }
            }
        }

        then()
    }

    /**
     * Always reports success, because it only starts the activity and gets no result back from it.
     */
    private fun showInterstitial(campaign: Campaign, from: String): Boolean {
        InterstitialCampaignActivity.start(context, from, campaign)
        return true
    }

    /**
     * The selected campaign is logged as shown and its display time is recorded before any view is
     * built. The banner is appended to parent, then then() runs. If no campaign is ready, only
     * failed() runs and nothing is added.
     */
    fun showCampaignBanner(context: Activity, remoteKey: String,
                           parent: ViewGroup,
                           size: Int,
                           from: String,
                           then: () -> Unit = {},
                           failed: () -> Unit = {},
                           onClicked: () -> Unit = {}) {
        selectAndDisplayCampaign(remoteKey, {
            campaign ->
            logCampaignEvent(context, campaign.id, from, "show")
            configs.updateCampaignLastDisplayTime(campaign.id)

            val layout = when {
                campaign.banner == ("aris://themes") -> {
                    R.layout.layout_campaign_banner_themes
                }
                size == CampaignManager.SIZE_LARGE -> {
                    R.layout.layout_campaign_banner_large
                }

                size == CampaignManager.SIZE_MEDIUM -> {
                    R.layout.layout_campaign_banner_medium
                }

                else -> {
                    R.layout.layout_campaign_banner_window
                }
            }

            val v = LayoutInflater.from(context).inflate(layout, parent, false)
            val bannerView = v.findViewById<ImageView>(R.id.campaign_banner)
            if (bannerView != null) {
                loadBanner(context, campaign.banner, bannerView)
            } else {// the themes banner shows a theme list instead of an image
                val recyclerView = v.findViewById<RecyclerView>(R.id.campaign_recycler_view)
                setupThemeList(recyclerView, "cp${campaign.id}", false, {})
            }

            v.findViewById<TextView>(R.id.campaign_title).text = Html.fromHtml(campaign.title)
            v.findViewById<TextView>(R.id.campaign_content).text = Html.fromHtml(campaign.content)
            v.findViewById<TextView>(R.id.campaign_cta).text = Html.fromHtml(campaign.cta)
            v.findViewById<View>(R.id.button_cta).setOnClickListener {
                logCampaignEvent(context, campaign.id, from, "click")
                onClicked()

                // Non-persistent campaigns are suppressed after their first click, except in test
                // builds, so testers can click repeatedly.
                if (!campaign.persistent && !ProFeatures.isTestBuild()) {
                    configs.doNotShowCampaign(campaign.id)
                }

                when {
                    campaign.url.startsWith("dialog://") -> {
                        handleCampaignAction(context, campaign)

                    }

                    campaign.url.startsWith("terminal://") -> {
                        if (campaign.url.replace("terminal://", "") == "upload") {
                            context.startActivity(Intent(context, UploadThemeActivity::class.java))
                        }
                    }

                    campaign.url.startsWith("apply://") -> {
                        // Direct applies from campaigns are rationed by the remote free-apply
                        // count. With a limit of 2 and a recorded count of 2, the preview dialog
                        // opens instead of applying. The counter key is updated whichever path
                        // runs.
                        if (configs.getCampaignDisplayTimes("apply_in_campaign") >= settings.getInt(RemoteConfigManager.KEY_FREE_APPLY_TIMES)) {
                            showThemePreview(campaign.url)
                        } else {
                            applyTheme(campaign.url)
                        }
                        configs.updateCampaignLastDisplayTime("apply_in_campaign")
                    }

                    else -> {
                        // A URL with none of the known schemes is treated as a code and copied to
                        // the clipboard.
                        ClipboardHelper.copyCode(context, campaign.url)
                    }
                }
            }
            parent.addView(v)

            then()
        }, {
            failed()
        })
    }

    /**
     * The same then callback serves as the failure callback. It therefore runs when no campaign is
     * ready, and the Boolean reports whether one was picked.
     */
    fun tryShowCampaign(remoteKey: String, from: String, then: () -> Unit = {}): Boolean {
        return selectAndDisplayCampaign(remoteKey, {
            campaign ->
            showCampaign(campaign, from, then)
        }, then)
    }

    /**
     * Returns true only when a campaign was handed to display. Each campaign's readiness is
     * computed from whole minutes since its last recorded display.
     */
    fun selectAndDisplayCampaign(remoteKey: String, display: (Campaign) -> Unit, failed: () -> Unit): Boolean {
        val campaigns = Campaign.getCampaigns(context, remoteKey)
        debugLog("$remoteKey -> size: ${campaigns.size}")

        // the ready campaign shown the fewest times wins, only below 100 times
        var minShownCount = 100
        var displayCampaign: Campaign? = null

        for (campaign in campaigns) {
            val elapsed = System.currentTimeMillis() - configs.getCampaignLastDisplayTime(campaign.id)
            val elapsedMinutes = elapsed / 1000 / 60
            val shownCount = configs.getCampaignDisplayTimes(campaign.id)
            debugLog("trigger: $elapsedMinutes, ${campaign.interval} -> ${shownCount}, ${campaign.maxTries}")
            // A campaign is ready once its interval in minutes has passed and its count has not
            // exceeded maxTries. The check is inclusive, so a count equal to maxTries still
            // qualifies. A strict less-than means ties keep the earlier campaign in the list. For
            // counts 3, 1, 1 the second campaign is chosen.
            if (elapsedMinutes >= campaign.interval && shownCount <= campaign.maxTries) {
                if (shownCount < minShownCount) {
                    displayCampaign = campaign
                    minShownCount = shownCount
                }
            } else {
                debugLog("not ready to display. try next")
            }
        }

        return if (displayCampaign != null) {
            display(displayCampaign)
            true
        } else {
            debugLog("no campaign")
            failed()
            false
        }
    }

    /**
     * Binds each theme's preview image into a fixed-height item and decides whether to show its
     * lock icon.
     */
    internal class ThemeAdapter(private val premiumUser: Boolean,
                                private val showLock: Boolean,
                                list: MutableList<Theme2>?,
                                layout: Int,
                                data: MutableList<Theme2>?) : BaseQuickAdapter<Theme2, BaseViewHolder>(layout, data) {

        override fun convert(helper: BaseViewHolder, item: Theme2) {
            // The lock shows only for non-premium users, when locking is enabled, and for themes
            // not unlocked through ThemeLock.
            helper.setVisible(R.id.icon_locked,
                !premiumUser && showLock && !ThemeLock.isUnlocked(item.sId))

            WrapImageLoader.getInstance()
                .displayImage(item.previewUrl,
                    R.drawable.theme_placeholder,
                    helper.getView<ImageView>(R.id.screenshot))
        }
    }

    /**
     * Tracks a "show" event for the source, with an extra premium_-prefixed event in pro builds.
     * It then loads all themes newest first, shuffles them if asked, and makes the list visible
     * and horizontal.
     */
    fun setupThemeList(recyclerView: RecyclerView,
                       from: String,
                       shuffle: Boolean, then: () -> Unit) {

        if (ProFeatures.isProBuild()) {
            StoreAnalytics.trackCustom(context, "premium_$from", "show")
        }
        StoreAnalytics.track(context, from, "show")
        // The premium state is captured here for lock icons, but it is read again at click time
        // for ThemeApplier.
        val needPro = settings.getBoolean(RemoteConfigManager.KEY_THEME_LOCK)
        val isPremium = helper.isPremium()
        recyclerView.visibility = View.VISIBLE
        val llm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = llm
        val list = Select().from(Theme2::class.java).orderBy("lastUpdateTime DESC").execute<Theme2>()
        if (shuffle) {
            list.shuffle()
        }
        recyclerView.adapter = ThemeAdapter(isPremium, needPro, list, R.layout.item_theme_fixed_height, list)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing = DisplayUtil.dip2px(context, 4f)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Half of 4dp on each side gives 4dp between adjacent items and 2dp at the list
                // ends.
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        })
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val theme = adapter.getItem(position) as Theme2
                // Clicking a theme hands it to ThemeApplier with the caller's source and then
                // callback.
                ThemeApplier(context, helper.isPremium()).onThemeClicked(theme, from, false, then)
            }
        })

        // The 350 ms delay lets the adapter and layout manager settle before the scroll position
        // is set.
        Handler().postDelayed({
            // cycle through the first 60 themes, 3 at a time
            val index = configs.updateCampaignLastDisplayTime("display_campaign_themes") - 1
            // If the update returns 22, the index is 21, 21 % 20 = 1, and the list scrolls to
            // position 3.
            llm.scrollToPositionWithOffset(index % 20 * 3, 0)
        }, (350))
    }

    /**
     * When the lookup fails, the dialog opens with an empty preview string. Ads are disabled for
     * this dialog.
     */
    private fun showThemePreview(url: String) {
        var preview: String? = ""
        try {
            val id = url.replace("apply://", "").toInt()
            val theme = Select().from(Theme2::class.java).where("sId = $id").executeSingle<Theme2>()
            preview = theme?.preview
        } catch (e: Exception) {

        }

        val previewDialog = PreviewDialog(context, "campaign", preview ?: "")
        previewDialog.disableAds()
        previewDialog.showThen {
            // Only an APPLIED result applies the theme. Any other result posts a "noWatch"
            // LaunchRequest.
            if (it == IConfigBridge.Status.APPLIED) {
                applyTheme(url)
            } else {
                EventBus.getDefault().post(LaunchRequest("noWatch", true, AdConfig.requestType))
            }
        }
    }

    companion object {
        /**
         * Banner size codes compared in showCampaignBanner.
         */
        val SIZE_LARGE = 1
        val SIZE_MEDIUM = 2
        val SIZE_WINDOW = 3

        fun handleCampaignAction(context: Activity, campaign: Campaign, bundle: Bundle? = null) {
            val url = campaign.url

            val uri = Uri.parse(url)
            val type = uri.getQueryParameter("type")
            val dialogTitle = uri.getQueryParameter("title")
            val dialogContent = uri.getQueryParameter("content")
            Logger.d("Campaign", "dialog: $url, $type, $dialogTitle, $dialogContent")
            if (type == null) {
                if (dialogTitle.isNullOrBlank() || dialogContent.isNullOrBlank()) {
                    return
                }

                AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog)
                    .setTitle(dialogTitle)
                    .setMessage(dialogContent)
                    .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            } else {
                // An unrecognized type does nothing. The bundle is passed only to the
                // configuration screen, and an empty one is used when none is given.
                when (type) {
                    "configuration" -> ConfigFragment.Companion.launch(context, bundle ?: Bundle())
                    "go_premium" -> AdsController.launchPremium(context, "campaign")
                    "theme_store" -> ThemeStoreFragment.launch(context, null)
                }
            }
        }

        private fun debugLog(message: String) {
            Logger.d("CampaignHelper", message)
        }

        fun loadBanner(context: Context, url: String, imageView: ImageView) {
            if (url.startsWith("drawable://")) {
                var resId: Int
                try {
                    resId = url.replace("drawable://", "").toInt()
                } catch (e: Exception) {
                    resId = context.resources.getIdentifier(
                        url.replace("drawable://", ""),
                        "drawable",
                        context.packageName
                    )
                }

                imageView.setImageResource(resId)
            } else {
                WrapImageLoader.getInstance().displayImage(url, imageView)
            }
        }

        /**
         * Analytics receives event "cp_f" with the source and id joined by an underscore, such as
         * "home_12", and the message ("trigger", "show" or "click") as its value.
         */
        fun logCampaignEvent(context: Context, id: String, from: String, msg: String) {
            AnalyticsHub.trackEventWithParams(context, "cp_f", "${from}_${id}", msg)
            debugLog("from: $from, id: $id -> $msg")
        }
    }
}
