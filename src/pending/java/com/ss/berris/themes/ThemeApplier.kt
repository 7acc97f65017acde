package com.ss.berris.themes

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import app.dorvira.FreeThemeDialog
import app.dorvira.DorviRaManager
import billing.AdsController
import billing.GoPremiumDialog
import com.ss.a2is.sylas.pro.R
import com.ss.berris.PurchaseManager
import com.ss.berris.configs.ThemeManager
import com.ss.berris.dialog.ProgressDialogs
import com.ss.berris.download.ThemeDownloadUrls
import com.ss.berris.home.UpdateHelper
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.ProFeatures
import com.ss.berris.store.PreviewDialog
import com.ss.berris.store.ProductPurchase
import com.ss.berris.store.StoreAnalytics
import com.ss.berris.store.SuperThemePurchase
import com.ss.berris.themes.preview.PreviewActivity
import com.ss.berris.themes.preview.PreviewFragment
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import config.RemoteConfigManager
import storelink.StoreLinkHelper
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.WebsiteUtil

class ThemeApplier(val activity: Activity, private val directApply: Boolean) {

  val context = activity
  val configs = InternalConfigs(context)
  val purchaseManager = RemoteConfigManager()

  private fun applyThemeNow(theme: Theme2, then: () -> Unit) {
    ThemeAccessChecker.markApplied(context, theme)
    then.invoke()
  }

  private fun logDebug(message: String) {
    Logger.d("ConsumeThemeHelper", message)
  }

  private fun watchAdThenApply(theme: Theme2, from: String, then: () -> Unit) {
    // When rewarded ads are switched off remotely, the purchase flow is used in place of the ad
    // preview.
    if (purchaseManager.getBoolean(RemoteConfigManager.ConfigKey.rewardedNotEnabled())) {
      StoreAnalytics.track(context, from, "applyFree0")
      ProductPurchase(activity, "themes", theme.previewUrl).purchase {
        if (it == IConfigBridge.Status.APPLIED) {
          StoreAnalytics.track(context, from, "apply1")
          applyThemeNow(theme, then)
        }
      }
    } else {
      StoreAnalytics.track(context, from, "watchAd")
      PreviewDialog(activity, "themes", theme.previewUrl).showThen {
        logDebug("ep -> $it")
        if (it == IConfigBridge.Status.APPLIED) {
          StoreAnalytics.track(context, from, "apply2")
          applyThemeNow(theme, then)
        } else if (it == IConfigBridge.Status.FAILED) {
          StoreAnalytics.track(context, from, "failed")

          // A failed ad may offer an app update, only when the remote flag asks for it.
          if (purchaseManager.getBoolean(RemoteConfigManager.ConfigKey.itAdFailToUpdate())) {
            UpdateHelper(context).showUpdateDialog("update3")
          }
        }
      }
    }
  }

  fun onThemeClicked(theme: Theme2, from: String, fromAd: Boolean, then: () -> Unit) {
    if (ProFeatures.isLite()) {
      StoreAnalytics.trackCustom(context, from, "c_" + theme.sId)
    }
    StoreAnalytics.track(context, from, "click")
    ThemeManager.trackApply(activity, "click")
    if (ProFeatures.isLite()) {
      // Lite builds open the theme's store page instead of applying it, and then runs right away.
      WebsiteUtil.start(context, "https://play.google.com/store/apps/details?id=" + theme.getPackageName())
      then.invoke()
    } else {
      // A tag-prefixed source means the click came from the preview screen itself; skipping
      // preview there keeps it from reopening in a loop.
      if (purchaseManager.getBoolean(RemoteConfigManager.ConfigKey.themePreviewEnabled()) && !from.startsWith("${PreviewFragment.getTag()}_")) {
        StoreAnalytics.track(context, from, "preview")
        PreviewActivity.launcher.start(activity, theme, from)
        then.invoke()
      } else if (ThemeAccessChecker.isAccessible(context, theme)) {
        StoreAnalytics.track(context, from, "free")
        applyThemeNow(theme, then)
      } else {
        if (!directApply) {
          // Pro users, or devices where ads keep failing, skip the ad flow and go to the purchase
          // check.
          if (ProFeatures.isPro() || configs.hasAdBeenFailing()) {
            logDebug("had been failing")
            StoreAnalytics.track(context, from, "goPremium0")
            applyThemeAfterLoading(theme, from, false, then)
          } else {
            if (fromAd) {
              logDebug("free, watch to apply")
              StoreAnalytics.track(context, from, "applyFree1")
              ProductPurchase(activity, "themes", theme.previewUrl).purchase {
                if (it == IConfigBridge.Status.APPLIED) {
                  StoreAnalytics.track(context, from, "apply4")
                  applyThemeNow(theme, then)
                }
              }
              // The ad-driven path has handled the click, including calling then only on APPLIED;
              // the paid-theme logic below must not also run.
              return
            }

            //has paid themes and not free themes
            if (purchaseManager.getBoolean(RemoteConfigManager.ConfigKey.hasPaidThemes()) && !DorviRaManager.isNotExcluded(theme.sId)) {
              val ids = configs.appliedThemesIds

              // A theme applied earlier is reapplied without asking for payment again.
              if (ids.split(";").contains("" + theme.sId)) {
                StoreAnalytics.track(context, from, "applied")
                applyThemeNow(theme, then)
              } else {
                StoreAnalytics.track(context, from, "goPremium4")
                // This block replaces the default fallback, so when the purchase check does not
                // unlock the theme the user sees the free-theme or super theme offers instead of
                // the premium dialog.
                applyThemeAfterLoading(theme, from, false, then) {
                  val applied = configs.appliedThemesIds
                  // Remote value is in hours; 3600000 ms per hour, so a value of 24 gives a gap of
                  // 86400000 ms between unlock times of successive pushed themes.
                  val gap = purchaseManager.getInt(RemoteConfigManager.ConfigKey.alarmGapInHours()) * 3600000L
                  var installTime = AppSettings(context).installTime()

                  // A zero install time is treated as "installed now", so only the theme at index
                  // 0 counts as unlocked.
                  if (installTime == 0L) {
                    installTime = System.currentTimeMillis()
                  }

                  // Stays true when no pushed theme is unlocked or the id list is empty, which
                  // sends the user to the download or super theme path.
                  var hasFreeThemesAllApplied = true
                  val themeIds = DorviRaManager.getThemeIds(context)
                  for (index in themeIds.indices) {
                    val themeId = themeIds[index]
                    // Theme at position index unlocks at installTime + index * gap; with gap 1
                    // day, index 2 unlocks two days after install. A negative dt means that theme
                    // is not yet unlocked.
                    val dt = System.currentTimeMillis() - (installTime + index * gap)
                    logDebug("$applied ??? -> $index, $dt, $themeId, $hasFreeThemesAllApplied")

                    // Unlock times grow with index, so once one theme is still locked every later
                    // one is too and the loop can stop.
                    if (dt < 0) break //still being locked

                    val applyId = "$themeId"

                    //installed but still not applied
                    if (hasFreeThemesAllApplied) {
                      // Applied ids are kept as a ';'-list of strings, so the numeric id is
                      // compared in its string form with each of them.
                      if (!applied.split(";").contains(applyId)) {
                        hasFreeThemesAllApplied = false
                      }
                    }
                  }

                  logDebug("hasFreeThemesAllApplied -> $hasFreeThemesAllApplied")

                  if (hasFreeThemesAllApplied) {
                    val link = ThemeDownloadUrls.getDownloadUrl(theme.sId)
                    if (link != null) {
                      //show download dialog
                      logDebug("available for download")
                      StoreAnalytics.track(context, from, "download")
                      showDownloadDialog(theme.sId, link)
                    } else {
                      //show get super theme dialog
                      logDebug("super theme")
                      StoreAnalytics.track(context, from, "super")

                      SuperThemePurchase(activity, "super", DorviRaManager.themeImageUrl(theme.sId)).showThen {
                        logDebug("super theme -> $it")
                        if (it == IConfigBridge.Status.APPLIED) {
                          StoreAnalytics.track(context, from, "superApplied")
                          // Applied directly through ThemeManager instead of applyThemeNow, so the
                          // theme is not marked as applied.
                          ThemeManager.applyThemeJson(context, theme.configs, theme.preview)
                          then.invoke()
                        }
                      }
                    }
                  } else {
                    StoreAnalytics.track(context, from, "applyD")
                    FreeThemeDialog(context, FreeThemeDialog.defaultIcon).show(then)
                  }
                }
              }
              // The paid-theme branch owns the outcome, so the strategy switch in the else branch
              // must not run as well.
              return
            } else {
              // Strategy 0 goes to the purchase check; any other value uses the ad flow.
              if (purchaseManager.getInt(RemoteConfigManager.ConfigKey.applyThemeStrategy()) == 0) {
                StoreAnalytics.track(context, from, "goPremium1")
                applyThemeAfterLoading(theme, from, false, then)
              } else {
                StoreAnalytics.track(context, from, "watchAd1")
                watchAdThenApply(theme, from, then)
              }
            }
          }
        } else {
          StoreAnalytics.track(context, from, "apply0")
          applyThemeNow(theme, then)
        }
      }
    }
  }

  /**
   * The default fallback shows the premium dialog only to non-pro users when no image-load ad can
   * be used; otherwise a failed purchase check does nothing.
   */
  private fun applyThemeAfterLoading(theme: Theme2, from: String, canUseImageLoadAd: Boolean, then: () -> Unit, fallback: () -> Unit = {
    if (!ProFeatures.isPro() && !canUseImageLoadAd) {
      StoreAnalytics.track(context, from, "unlockFree0")
      GoPremiumDialog(activity, "applyTheme", GoPremiumDialog.defaultMode()).apply {
        this.setOnResult {
          if (it == IConfigBridge.Status.APPLIED) {
            then.invoke()
          }
        }
        show()
      }
    }
  }) {
    val loading = ProgressDialogs.Companion.createProgressDialog(context, context.getString(R.string.loading), context.getString(R.string.loading_in_progress))
    // The loading dialog is dismissed first in the callback, whatever the result, so it never
    // stays on screen.
    AdsController.checkPurchase(activity, "applyTheme", DorviRaManager.themeImageUrl(theme.sId)) {
      loading.dismiss()
      // Single purchase, VIP and earned points all unlock the theme; any other result goes to the
      // fallback.
      if (it in listOf(PurchaseManager.PurchaseResult2.PURCHASED_SINGLE, PurchaseManager.PurchaseResult2.PURCHASED_VIP, PurchaseManager.PurchaseResult2.EARN_POINTS)) {
        StoreAnalytics.track(context, from, "apply3")
        applyThemeNow(theme, then)
      } else {
        fallback.invoke()
      }
    }
  }

  private fun showDownloadDialog(themeId: Int, url: String) {
    Dialog(context, R.style.MGDialog).apply {
      setContentView(R.layout.dialog_earn_point_download)
      // The dialog is shown before its views are looked up, so its content view is in place when
      // the image and click listeners are attached.
      show()
      WrapImageLoader.getInstance().displayImage(DorviRaManager.themeImageUrl(themeId), findViewById<ImageView>(R.id.banner))
      findViewById<View>(R.id.btn_cancel)!!.setOnClickListener { dismiss() }
      findViewById<View>(R.id.btn_download)!!.setOnClickListener { WebsiteUtil.start(this@ThemeApplier.context, StoreLinkHelper.buildDownloadUrl(this@ThemeApplier.context, url)) }
    }
  }
}
