/*
 * Hosts the home screen around a loaded plugin and serves as the bridge the plugin calls for
 * purchases, ads, campaigns, tutorials and dialogs. onCreate sets up settings and analytics,
 * preloads campaign banners, reads the install referrer once and connects billing. When SKU
 * details arrive, queryPurchaseSkus either handles an earlier failed purchase attempt or looks for
 * a premium user in other installed theme packages. Each onResume syncs new themes from the server
 * and runs any deferred action. EventBus subscribers pass configuration events to whichever plugin
 * interface the current plugin implements, and restarts wait in pendingAction while an
 * interstitial is shown.
 */
package com.ss.berris.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import billing.AdsController
import billing.Analytics
import billing.BillingCallback
import billing.BillingSkus
import billing.GoPremiumDialog
import billing.PurchaseListener
import billing.ThemeDisplayTracker
import billing.UnlockFlow

import com.activeandroid.query.Select
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.flask.colorpicker.ColorPickerView
import com.tools.bitmap.BitmapCropper
import app.dorvira.FreeThemeDialog
import com.talsavia.piping.keyboard.KeyboardPreset
import com.ss.a2is.sylas.pro.R
import com.ss.aris.ThemeConfig
import com.ss.aris.KeyboardTheme
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.MarketingHelper
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.a3is.A3isTutorialLauncher
import com.ss.arison.events.InputMethodChangeEvent
import com.ss.arison.events.NewThemesEvent
import com.ss.arison.events.TextColorEvent
import com.ss.arison.events.TextSizeEvent
import com.ss.arison.events.ApplyThemeEvent
import com.ss.arison.events.WallpaperChangedEvent
import com.ss.berris.BaseBerrisLauncher
import com.ss.berris.ConfigBundleBuilder
import com.ss.berris.IContact
import com.ss.berris.IDialog
import com.ss.berris.IKeyboard
import com.ss.berris.IKeyboardV24
import com.ss.berris.IKeyboardV26
import com.ss.berris.ISystemWallpaper
import com.ss.berris.ITexture
import com.ss.berris.ITextureSize
import com.ss.berris.IWallpaper
import com.ss.berris.InterstitialAdEvent
import com.ss.berris.ProStatusListener
import com.ss.berris.PurchaseManager
import com.ss.berris.ViewProvider
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.accounts.Redeemer
import com.ss.berris.ads.AdHomeActivity
import com.ss.berris.ads.Ads
import com.ss.berris.analytics.EventAnalytics
import com.ss.berris.analytics.UbAnalysis
import com.ss.berris.configs.ColorConfig
import com.ss.berris.configs.ColorTemplates
import com.ss.berris.configs.HomeConfigActivity
import com.ss.berris.configs.KeyboardConfigActivity
import com.ss.berris.configs.NotificationConfigEvent
import com.ss.berris.configs.StartConfigEvent
import com.ss.berris.configs.contacts.ContactsDisabledEvent
import com.ss.berris.configs.contacts.ContactsEnabledEvent
import com.ss.berris.configs.keyboard.DisplaySymbolsEvent
import com.ss.berris.configs.keyboard.KeyboardBackgroundEvent
import com.ss.berris.configs.keyboard.KeyboardButtonColorEvent
import com.ss.berris.configs.keyboard.KeyboardHeightEvent
import com.ss.berris.configs.keyboard.KeyboardSoundEffectEvent
import com.ss.berris.configs.keyboard.KeyboardStyleEvent
import com.ss.berris.configs.keyboard.KeyboardTextColorEvent
import com.ss.berris.configs.keyboard.KeyboardVibrateEvent
import com.ss.berris.dialog.ProgressDialogs
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.events.ProUnlockedEvent
import com.ss.berris.impl.AppFlavor
import com.ss.berris.impl.AppSettings
import com.ss.berris.keyboard.KeyboardPromo
import com.ss.berris.market.Campaign
import com.ss.berris.market.CampaignManager
import com.ss.berris.saas.LCObject
import com.ss.berris.store.FreeApplyHelper
import com.ss.berris.store.PurchaseActivity
import com.ss.berris.store.WatchAdUnlocker
import com.ss.berris.themes.ResetEvent
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeStore
import com.ss.berris.themes.ThemeSyncTracker
import com.ss.berris.tutorial.ColorStep
import com.ss.berris.tutorial.ConsoleStep
import com.ss.berris.tutorial.IdeStep
import com.ss.berris.tutorial.ResultsStep
import com.ss.berris.tutorial.StyleStep
import com.ss.berris.tutorial.TutorialAnalytics
import com.ss.berris.tutorial.TutorialStep
import com.ss.berris.tutorial.TypefaceStep
import com.ss.berris.tutorial.WidgetStep
import com.ss.berris.utils.DefaultLauncher
import com.ss.berris.home2.ClipboardHelper
import com.ss.common.Logger
import com.ss.common.WrapImageLoader

import experiment.Experiment

import fcm.FcmPayload
import fcm.FirebaseMessageHandleActivity
import fcm.PushNotificationEvent

import googleplay.PlayStore

import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback
import indi.shinado.piping.bridge.AdBridge
import indi.shinado.piping.bridge.ICampaignBridge
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.IInstantRun
import indi.shinado.piping.bridge.INotification
import indi.shinado.piping.bridge.IPushNotification
import indi.shinado.piping.bridge.IScriptExecutor
import indi.shinado.piping.bridge.ITutorialBridge
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import config.RemoteConfigManager

import java.util.Date
import java.util.HashSet

/**
 * Alias for the RemoteConfigManager companion, which holds the remote-config key names and
 * constants used throughout this class; the values themselves are read through the remoteConfig
 * instance.
 */
private val remoteKeys = RemoteConfigManager.Companion

/**
 * The activity implements several bridge interfaces, so a plugin reaches billing, ads, campaigns,
 * tutorials and dialog creation through one object. Most bridge methods open a dialog or hand off
 * to a helper, and report the outcome through a callback rather than a return value.
 */
class Home : AdHomeActivity(), IConfigBridge, PurchaseManager, AdBridge, ICampaignBridge, ProStatusListener, ITutorialBridge, IDialog {

    /**
     * Created in onCreate from settings(), so it can be used only after onCreate. The landscape
     * campaign, resume handling and ad fallbacks all show campaigns through it.
     */
    lateinit var campaignHelper: CampaignManager
    /**
     * Only the most recent Redeemer is kept. redeem releases the previous one before replacing it,
     * and onDestroy releases the last one.
     */
    private var redeemer: Redeemer? = null
    /**
     * When true, the next onResume shows the ads-removed dialog once and clears the flag; on that
     * resume the update-required check is skipped.
     */
    private var showAdsRemovedDialog = false
    /**
     * Set by handleLaunchIntent whenever the intent carried a nonzero flag or action. When it is
     * set, onAdNotDisplayedOnResume skips the free-theme prompt.
     */
    private var hasIntentFlag: Boolean = false
    /**
     * Colors previewed in the color-template dialog but not yet saved. Null means nothing has been
     * previewed, and the dismiss handler uses that to decide whether to ask about saving.
     */
    private var currentConfig: ColorConfig? = null
    /**
     * Keyboard style read when the color-template dialog opens. Style 3 keeps the keyboard text
     * white instead of tinting it with the template color.
     */
    private var keyboardStyle: Int = 0

    private val remoteConfig = RemoteConfigManager()

    /**
     * One-shot action that the next onResume runs and then resets to a no-op. showFreeMethodDialog
     * stores its callback here, so the result is delivered when the user comes back to this
     * activity.
     */
    private var onResumeAction: () -> Unit = {}

    /**
     * Retry limit for uploadPurchaseInfo. With 5, attempts run with retry 0 through 5, which gives
     * at most six writes before the failure dialog.
     */
    private val maxPurchaseRetries = 5

    /**
     * Banner URLs already handed to the image loader. A URL is added before its load finishes, so
     * a failed load is not tried again in this activity instance.
     */
    private val preloadedBanners = HashSet<String>()

    // runs once the current interstitial ad is closed
    private var pendingAction: () -> Unit = {}

    /**
     * Static-style entry points for code that holds a Home. Each one turns a null source name into
     * an empty string and passes the call to the matching private method.
     */
    companion object {
        fun showPurchaseFlowFor(home: Home, from: String?, then: (IConfigBridge.Status) -> Unit) {
            home.showPurchaseFlow(from ?: "", then)
        }

        fun displayInterstitialFor(home: Home, adId: Int, from: String?, rewarded: Boolean) {
            home.displayInterstitialAd(adId, from ?: "", rewarded)
        }

        fun verifyPurchaseOrderFor(home: Home, info: UserInfo, item: PurchaseItem) {
            home.verifyPurchaseOrder(info, item)
        }
    }

    /**
     * Once the plugin is loaded, a landscape build may show its entry campaign.
     */
    override fun onPluginLoaded() {
        super.onPluginLoaded()

        applyLandscapeCampaign()
    }

    /**
     * Runs only when the boolean resource landscape is true; the campaign's callback does nothing.
     */
    private fun applyLandscapeCampaign() {
        if (resources.getBoolean(R.bool.landscape)) {
            campaignHelper.tryShowCampaign(remoteKeys.campaignLandscapeEntered2, "landscape") {

            }
        }
    }

    /**
     * Opens the theme store with the current preview, or with an empty string when there is no
     * preview.
     */
    override fun store() {
        ThemeStore.open(this, preview() ?: "")
    }


    /**
     * Chooses what to offer when a feature is locked. If remote config asks for the set-default
     * dialog, it shows that dialog unless this app is already the default launcher; on this path
     * then is never called. Otherwise, when the free method is enabled and has been shown fewer
     * than the remote maximum times, the free-method dialog takes over the callback. In every
     * other case then receives NONE at once. Example: with a maximum of 3, a stored count of 2
     * shows the dialog, and a count of 3 falls through to NONE.
     */
    private fun showPurchaseFlow(from: String, then: (IConfigBridge.Status) -> Unit) {
        if (remoteConfig.getBoolean(remoteKeys.displaySetDefaultHomeDialog)) {
            if (DefaultLauncher(this).state == DefaultLauncher.STATE_THIS) {
                Analytics.send(this, from, "already_set_default")
            } else {
                GoPremiumDialog(this, from, GoPremiumDialog.MODE_SET_DEFAULT).show()
            }
        } else {

            if (remoteConfig.getBoolean(remoteKeys.freeMethod)) {
                val maxTimes = remoteConfig.getInt(remoteKeys.showFreeMethodMax3)

                // The display count is stored under the key int_free_method, and the same key gets
                // its display time updated after the dialog is shown.
                val count: Int = configs().getCampaignDisplayTimes("int_free_method")

                logMessage("display free method: ${count}, ${maxTimes}")
                if (count < maxTimes) {
                    showFreeMethodDialog(from, then)
                    configs().updateCampaignLastDisplayTime("int_free_method")
                    return
                }
            }

            then(IConfigBridge.Status.NONE)
        }
    }

    /**
     * Runs the watch-ad unlock under the name removeAd and reports true only when the unlocker
     * returns APPLIED; every other status reports false.
     */
    override fun removeAds(then: (Boolean) -> Unit) {
        report("removeAd_start")

        WatchAdUnlocker(this, "removeAd", "").start { b ->
            val result = b == IConfigBridge.Status.APPLIED
            report("removeAd_$result")
            then(result)
        }
    }

    /**
     * The unlocker decides whether to apply the preview and reports its status to next.
     */
    override fun watchAdToUnlock(from: String, preview: String, autoApply: Boolean, next: (IConfigBridge.Status) -> Unit) {
        WatchAdUnlocker(this, from, preview, autoApply).start(next)
    }

    /**
     * Writes one Purchases row describing the order: user id (empty when missing), sku, price,
     * state, app version, package, order id and the stored original value. onSaved receives true
     * or false from the save callback. It defaults to a no-op, which is how verifyPurchaseOrder
     * calls it.
     */
    private fun savePurchaseRecord(item: PurchaseItem, state: Int, info: UserInfo, onSaved: (Boolean) -> Unit = {}) {
        val purchaseRecord = LCObject()
        purchaseRecord.setName("Purchases")
        purchaseRecord.put("uId", info.id ?: "")
        purchaseRecord.put("sku", item.skuId)
        purchaseRecord.put("price", item.price)
        purchaseRecord.put("states", state)
        purchaseRecord.put("version", AppFlavor.version())
        purchaseRecord.put("packageName", packageName)
        purchaseRecord.put("orderId", item.orderId)
        val original = settings().original
        purchaseRecord.put("original", original ?: "")
        logMessage("update purchase: ${info.id}, ${item.skuId}")
        purchaseRecord.save(object : ISucceedCallback {
            override fun onFail(msg: String?) {
                onSaved(false)
            }

            override fun onSucceed(msg: String?) {
                onSaved(true)
            }
        })
    }

    /**
     * For every SKU except SKU_SINGLE, marks the user as VIP on the server; SKU_SINGLE does
     * nothing here. A failed write calls this method again with retry + 1 until
     * handlePurchaseRetryLimit reports the limit. Example: when the attempt with retry 5 fails,
     * the limit dialog appears instead of a seventh attempt. A successful write shows the
     * became-VIP dialog.
     */
    private fun uploadPurchaseInfo(item: PurchaseItem, user: UserInfo, retry: Int = 0) {

        // A progress dialog is created for each attempt, only for non-single SKUs. Both callbacks
        // dismiss it before retrying or showing the result.
        val dialog = if (item.skuId == BillingSkus.SKU_SINGLE) null else ProgressDialogs.Companion.createProgressDialog(this, getString(R.string.loading), getString(R.string.writing_purchase_information))

        if (item.skuId != BillingSkus.SKU_SINGLE) {
            val userObject = LCObject()
            userObject.setName("Users")
            userObject.setObjectId(user.id)
            userObject.put("isVIP", true)
            userObject.save(object : ISucceedCallback {
                override fun onFail(msg: String?) {
                    logMessage("update purchase failed")
                    dialog?.dismiss()
                    if (!handlePurchaseRetryLimit(user.packageName, retry)) {
                        uploadPurchaseInfo(item, user, retry + 1)
                        // The toast shows the retry number of the attempt that just failed, while
                        // the next attempt has already started.
                        Toast.makeText(this@Home, getString(R.string.retry_on_failure_to_write_purchase_info, retry), Toast.LENGTH_LONG).show()
                    }
                }

                override fun onSucceed(msg: String?) {
                    dialog?.dismiss()
                    displayVipDialog(user.packageName)
                }
            })
        }
    }

    /**
     * Shows the became-VIP dialog. Its more button opens the theme store for this package and
     * closes the dialog.
     */
    private fun displayVipDialog(from: String) {
        Analytics.send(this, from, "displayVIPDialog")
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_became_vip)
        dialog.show()
        dialog.findViewById<View>(R.id.btn_more)?.setOnClickListener {
            ThemeStore.open(this, packageName)
            dialog.dismiss()
        }
    }

    /**
     * Each redeem call starts from a fresh Redeemer, so an earlier redemption cannot keep holding
     * resources.
     */
    override fun redeem(code: String) {
        redeemer?.release()
        redeemer = Redeemer(this)
        redeemer!!.redeem(code)
    }

    /**
     * Shows the given string resource in a welcome-back dialog that closes on its dismiss button.
     */
    private fun displayWelcomeBackDialog(messageRes: Int) {
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_welcome_back)
        dialog.show()

        val msg = dialog.findViewById<TextView>(R.id.purchase_msg_promotion)
        msg.setText(messageRes)

        dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * VIP users get the welcome-back message. Other users get the promotion dialog, with the
     * discount text for premium users and the plain message otherwise.
     */
    private fun showWelcomeDialog(info: UserInfo) {
        if (info.isVIPPremium) {
            displayWelcomeBackDialog(R.string.welcome_back_vip)
        } else {
            showPromotionDialog(info, if (info.isPremium) R.string.promotion_go_premium_msg_discount else R.string.welcome_back_nill)
        }
    }

    /**
     * Needs both the premium and the VIP SKU details stored by queryPurchaseSkus; if either is
     * missing it logs and shows nothing. The message resource is formatted with the premium price
     * and then the VIP price, and rendered as HTML. With a user, the dialog offers the VIP
     * purchase and verifies the resulting order. Without a user, it becomes a login prompt.
     */
    private fun showPromotionDialog(info: UserInfo?, messageRes: Int) {

        // The analytics source falls back to the literal Null when there is no user.
        val from = info?.packageName ?: "Null"

        Analytics.send(this, from, "show")

        val premium = skus()[BillingSkus.SKU_PREMIUM]
        val vip = skus()[BillingSkus.SKU_VIP]

        if (vip == null || premium == null) {
            logMessage("try display welcome dialog but sku is null")
            return
        }

        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_promotion_vip)
        dialog.show()
        val msg = dialog.findViewById<TextView>(R.id.purchase_msg_promotion)
        msg?.text = Html.fromHtml(getString(messageRes, premium.price, vip.price))

        if (info != null) {
            dialog.findViewById<View>(R.id.btn_login)?.visibility = View.GONE
            val vipBtn = dialog.findViewById<View>(R.id.btn_go_vip)
            vipBtn?.visibility = View.VISIBLE
            vipBtn?.setOnClickListener {
                Analytics.send(this, from, "go_vip")
                // The purchase result goes to verifyPurchaseOrder with the same user, which
                // records and uploads the order.
                billing().purchase(this, vip) { purchased ->
                    verifyPurchaseOrder(info, purchased)
                }
                dialog.dismiss()
            }

        } else {
            dialog.findViewById<TextView>(R.id.purchase_title_promotion).setText(R.string.login)

            val loginBtn = dialog.findViewById<View>(R.id.btn_login)
            val vipBtn = dialog.findViewById<View>(R.id.btn_go_vip)
            vipBtn?.visibility = View.GONE
            loginBtn?.visibility = View.VISIBLE
            loginBtn?.setOnClickListener {
                Analytics.send(this, from, "login")
                LoginActivity.launcher.start(this, true, 0, 0)
                dialog.dismiss()
            }
        }

    }

    /**
     * Runs the built-in script that ScriptConvertor returns for the given code, but only when the
     * current plugin can execute scripts; otherwise the call does nothing.
     */
    private fun executeScript(code: Int) {
        val plugin = currentPlugin()
        if (plugin is IScriptExecutor) {
            logMessage("executing...$code")
            plugin.execute(ScriptConvertor.getScript(code, ""))
        }
    }

    /**
     * settings, ubAnalysis and campaignHelper are set before super.onCreate, and CampaignManager
     * needs settings() to be set already. After the base setup, banners are preloaded, the
     * referrer is checked once, billing connects and the launch intent is handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        settings(AppSettings(this))
        ubAnalysis = UbAnalysis(this)
        campaignHelper = CampaignManager(this, settings())

        super.onCreate(savedInstanceState)

        preloadAllCampaigns()
        checkInstallReferrer()
        setupBilling()

        handleLaunchIntent(intent)

        // The group-specific key is the test key, an underscore and the flavor group. Both remote
        // values are logged for comparison.
        val testStr = "${remoteKeys.testConfig}_${AppFlavor.group(this@Home)}"

        logMessage("remote config: test -> ${remoteConfig.getString(remoteKeys.testConfig)}, $testStr -> ${remoteConfig.getString(testStr)}")
    }

    /**
     * Set at the start of onCreate; requestPurchase tracks the purchase dialog through it.
     */
    lateinit var ubAnalysis: UbAnalysis

    /**
     * Releases the last Redeemer, if any, after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        redeemer?.release()
    }

    /**
     * Runs only when this app has no logged-in user. It scans other installed packages that answer
     * the start action and reads the user each one stored, preferring VIP, then premium, then the
     * first user found. Example: A plain, B premium, C VIP picks A, then B, then C, and stops at
     * C; A plain followed by D plain keeps A. A found user is logged in here, its tier is saved,
     * PremiumChangedEvent is posted and the welcome dialog is shown.
     */
    private fun checkLoggedInUser() {

        logMessage("checking logged in user")

        val manager = UserManager(this)
        var userFromThemes: UserInfo? = null

        if (manager.getUser() == null) {
            val result: List<ResolveInfo>? = queryStartActivities()
            var themesCount = 0

            if (result == null) {
                logMessage("get null from themes")
            } else {

                logMessage("themes: ${result.size}")
                for (ri in result) {
                    // Entries without a package are skipped, as is this app itself, so themesCount
                    // only counts other packages.
                    val pkg = ri.activityInfo.packageName ?: continue

                    if (pkg == packageName) {
                        continue
                    }

                    themesCount++

                    val user = UserManager(this, pkg).getUser()
                    logMessage("query user-> $pkg, ${user?.nickName ?: "nil"}")
                    if (user != null) {
                        logMessage("another user: ${user.packageName}: ${user.isPremium}, ${user.isVIPPremium}")
                        // A VIP user ends the scan at once because nothing ranks higher.
                        if (user.isVIPPremium) {
                            userFromThemes = user
                            break
                        }

                        // Premium replaces any earlier non-VIP pick, including an earlier premium
                        // one. A plain user is kept only if nothing was picked yet.
                        if (user.isPremium || userFromThemes == null) {
                            userFromThemes = user
                        }
                    }
                }
            }

            userFromThemes?.let { user ->
                manager.login(user)

                if (user.isPremium) {
                    settings().setPremium(true)
                } else if (user.isVIPPremium) {
                    settings().setVIP(true)
                }

                // onPremiumChanged then sends the current isPro value to every observer.
                EventBus.getDefault().post(PremiumChangedEvent(true))
                EventAnalytics.logEventWithValue(this, "LogInAris2", if (user.isVIPPremium) "VIP" else if (user.isPremium) "Premium" else "Nothing")
                showWelcomeDialog(user)

            } ?: let {
                // No user was found. If other theme packages exist, the not-logged-in promotion is
                // shown at most once, keyed by log_in_aris_not_logged_in; if there are none, the
                // install is logged as First.
                if (themesCount != 0) {
                    EventAnalytics.logEventWithValue(this, "LogInAris2", "Null")

                    if (configs().isFirstTimeUsing("log_in_aris_not_logged_in")) {
                        showPromotionDialog(null, R.string.welcome_back_not_logged_in)
                    }
                } else {
                    EventAnalytics.logEventWithValue(this, "LogInAris2", "First")
                }
            }
        }
    }

    /**
     * Lists activities that handle the com.ss.aris.start action in the default category. If this
     * app appears in the list, checkLoggedInUser skips its own package.
     */
    private fun queryStartActivities(): List<ResolveInfo>? {
        val intent = Intent("com.ss.aris.start")
        intent.addCategory("android.intent.category.DEFAULT")
        return packageManager.queryIntentActivities(intent, 0)
    }

    /**
     * The purchase listener is registered before setup. Both a connection result and a disconnect
     * trigger a SKU query, so queryPurchaseSkus and everything after it can run more than once.
     */
    private fun setupBilling() {
        addBillingCallback(PurchaseListener(this))
        billing().setup(this, object : BillingCallback {
            override fun onDisconnected() {
                queryPurchaseSkus()
            }

            override fun onConnected(success: Boolean) {
                queryPurchaseSkus()
            }
        })
    }

    /**
     * Needs a current plugin; the !! throws if none is loaded.
     */
    override fun config() {
        HomeConfigActivity.start(this, currentPlugin()!!, preview() ?: "")
    }

    /**
     * Falls back to the locked-feature purchase flow whenever the purchase ends in anything other
     * than a VIP or single purchase. The result of that fallback is ignored.
     */
    private fun goPremium(force: Boolean, name: String) {
        requestPurchase(force, name) {
            if (it != PurchaseManager.PurchaseResult2.PURCHASED_VIP && it != PurchaseManager.PurchaseResult2.PURCHASED_SINGLE) {
                showPurchaseFlow(name) {}
            }
        }
    }

    /**
     * Blocks the on-resume ad while the flow is open. When the flow completes, it marks pro as
     * unlocked and posts ProUnlockedEvent so pro-status observers are told.
     */
    private fun unlockProFeatures() {
        shouldBlockOnResume = true

        val onSucceed: () -> Unit = {
            settings().unlockPro()

            EventBus.getDefault().post(ProUnlockedEvent())
        }

        val flow = UnlockFlow(this, "unlock")
        flow.start {
            onSucceed()
        }
    }

    /**
     * Runs once per install, keyed by check_referrer, and only if the referrer client is not ready
     * yet. The connection is ended after the first setup response, whatever its code.
     */
    private fun checkInstallReferrer() {
        if (configs().isFirstTimeUsing("check_referrer")) {

            // Marks the install as a new user under the key new_user_282 before the referrer is
            // read.
            configs().set("new_user_282", true)

            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            if (!referrerClient.isReady) {
                referrerClient.startConnection(object : InstallReferrerStateListener {
                    @SuppressLint("SwitchIntDef")
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                val response = referrerClient.installReferrer
                                val ref = response.installReferrer

                                Log.d("Abskwjejx", "referrer: $ref")

                                if (intent.hasExtra("extra.script")) {
                                    val encryptedPRI = intent.getStringExtra("extra.script")
                                    EventAnalytics.logEvent(this@Home, "installed_f_encryption")

                                    val pri = PRI.parse(encryptedPRI)
                                    if (pri != null) {
                                        settings().setReferrer("pipe://id=" + pri.id)
                                    } else {
                                        settings().setReferrer("pipe://NULL")
                                    }

                                } else {
                                    // The raw referrer is stored first. Each matching pattern then
                                    // logs its own event, so one referrer can log several. When
                                    // none match, the event name uses the first ten characters:
                                    // for example, utm_source=abc logs installed_f_utm_source.
                                    settings().setReferrer(ref)

                                    var sent = false
                                    if (ref.startsWith("original")) {
                                        EventAnalytics.logEvent(this@Home, "installed_f_themes")
                                        sent = true
                                    }

                                    // A campaign referrer also marks the user as coming from a
                                    // campaign in settings.
                                    if (ref.contains("adsplayload")) {
                                        settings().setFromCampaign(true)
                                        EventAnalytics.logEvent(this@Home, "installed_f_campaign")

                                        sent = true
                                    }

                                    if (ref.contains("invitation_code")) {

                                        EventAnalytics.logEvent(this@Home, "installed_f_invitation")
                                        sent = true
                                    }

                                    if (ref.startsWith("encrypted")) {
                                        EventAnalytics.logEvent(this@Home, "installed_f_encrypted")

                                        // Replaces the raw referrer stored above with the pipe
                                        // form derived from the decrypted script.
                                        decryptReferrer(ref)
                                        sent = true
                                    }

                                    if (!sent) {
                                        EventAnalytics.logEvent(this@Home, "installed_f_" + ref.substring(0, Math.min(ref.length, 10)))
                                    }
                                }
                            }
                            else -> {
                                // Any setup code other than OK is logged as unknown, and no
                                // referrer is stored.
                                EventAnalytics.logEvent(this@Home, "installed_f_unknow")
                            }
                        }
                        referrerClient.endConnection()
                    }

                    // Only logged; no reconnection is tried.
                    override fun onInstallReferrerServiceDisconnected() {
                        logMessage("disconnected")
                    }
                })
            }
        }
    }

    /**
     * Removes every encrypted= prefix, so encrypted=XYZ becomes XYZ, and decrypts the rest. It
     * stores the pipe referrer the same way as the intent path, then hands the decrypted script to
     * the plugin when the plugin can execute scripts.
     */
    private fun decryptReferrer(referrer: String) {
        val encryptedPriString = referrer.replace("encrypted=", "")

        val script = MarketingHelper.decrypt(encryptedPriString)

        logMessage("referrer decryption -> $script")

        //set pri
        val pri = PRI.parse(script)

        if (pri != null) {
            settings().setReferrer("pipe://id=" + pri.id)
        } else {
            settings().setReferrer("pipe://NULL")
        }

        val plugin = currentPlugin()
        if (plugin is IScriptExecutor) {
            logMessage("executing...")
            plugin.execute(script)
        }
    }

    /**
     * Billing resumes before any purchase can start. The one-shot action runs after the theme sync
     * is started and is cleared afterwards, so it fires on this resume only. On each resume,
     * either the ads-removed dialog or the update-required check runs, never both.
     */
    override fun onResume() {
        super.onResume()
        billing().onResume()

        syncThemesFromServer()

        onResumeAction()
        // Reset after running, so a stored free-method callback is delivered once.
        onResumeAction = {}

        if (showAdsRemovedDialog) {
            showAdsRemovedDialog = false
            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_ads_removed)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
                dialog.dismiss()
            }
        } else {
            showUpdateRequiredIfNeeded()
        }

        reportAppliedThemesCount()
    }

    /**
     * Shows the update dialog once the counted ad failures reach the remote threshold, for example
     * 5 failures against a threshold of 5. Both buttons finish the activity; the update button
     * first opens the URL chosen by UpdateHelper. Remote config decides whether back can close the
     * dialog.
     */
    private fun showUpdateRequiredIfNeeded() {
        if (configs().getAdFailedCounting() >= remoteConfig.getInt(remoteKeys.adFailToUpdate)) {

            EventAnalytics.logEventWithValue(this, "update", "show")

            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_update_required)
            dialog.setCancelable(remoteConfig.getBoolean(remoteKeys.adFailToUpdateCancelable))

            dialog.show()

            dialog.findViewById<View>(R.id.btn_update).setOnClickListener {
                EventAnalytics.logEventWithValue(this@Home, "update", "click")
                ClipboardHelper.openUrl(this@Home, UpdateHelper(this@Home).pickUpdateUrl())
                finish()
            }

            dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses billing after the base onPause, matching the call in onResume.
        billing().onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A new intent to the running activity is handled like the launch intent, which also
        // recomputes hasIntentFlag.
        handleLaunchIntent(intent)
    }

    /**
     * Reads flag, action and themeId (each 0 when absent) and takes the first matching branch,
     * checking actions before any flag. The apply-theme and tutorial actions continue those flows.
     * The push flags unlock pro, show themes, run a built-in script or show a free theme. A
     * free-theme flag with themeId 0 does nothing, and an intent with no recognised value tries
     * the free-theme prompt as home.
     */
    private fun handleLaunchIntent(intent: Intent) {
        val flag = intent.getIntExtra("flag", 0)
        val action = intent.getIntExtra("action", 0)
        val themeId = intent.getIntExtra("themeId", 0)

        logMessage("check action: $flag, $action, $themeId")

        hasIntentFlag = flag != 0 || action != 0
        if (action == RestartEvent.ACTION_APPLY_THEME) {
            onThemeApplied(ApplyThemeEvent(intent.getStringExtra("extraValues") ?: ""))

        } else if (action == RestartEvent.TUTORIAL) {
            applyThemeChain()
        } else if (flag == FcmPayload.FLAG_UNLOCK) {
            unlockProFeatures()
        } else if (flag == FcmPayload.FLAG_THEMES_3) {
            displayThemes("push3")
        } else if (flag == FcmPayload.FLAG_THEMES_7) {
            displayThemes("push7")
        } else if (flag == FcmPayload.FLAG_SCRIPT) {
            executeScript(54)
        } else if (flag == FcmPayload.FLAG_FREE_THEME) {
            if (themeId != 0) {
                tryDisplayFreeTheme("push")
            }
        } else {
            tryDisplayFreeTheme("home")
        }
    }

    /**
     * Runs the theme tutorial steps in order: ide, typeface, results, color. Each step gets the
     * negation of the previous step's result as its first argument, and each result is logged.
     * After the color step it starts the tutorial in the plugin.
     */
    private fun applyThemeChain() {
        IdeStep(this).start(false) { ide ->
            TutorialAnalytics.log(this, "apply_ide_$ide")
            TypefaceStep(this).start(!ide) { typeface ->
                TutorialAnalytics.log(this, "apply_typeface_$typeface")
                ResultsStep(this).start(!typeface) { results ->
                    TutorialAnalytics.log(this, "apply_results_$results")
                    ColorStep(this).show(!results) { color ->
                        TutorialAnalytics.log(this, "apply_color_$color")
                        startTutorialPlugin()
                    }
                }
            }
        }
    }

    /**
     * Shows the free-theme dialog at most once per interval bucket. The interval is a number of
     * hours from remote config, and count is how many whole intervals have passed since the last
     * free-theme use. Example: an interval of 24 gives 86,400,000 ms, and 50 hours since the last
     * use gives count 2, so the key display_free_theme2 is used once. With no recorded use, count
     * is -1 and only push shows the dialog.
     */
    private fun tryDisplayFreeTheme(from: String) {

        val frequency = RemoteConfigManager().getInt(remoteKeys.freeThemeInterval)
        val moment = frequency * 60 * 60 * 1000L
        val lastUse = settings().freeThemeTime

        val count = if (lastUse == 0L) -1 else ((System.currentTimeMillis() - lastUse) / moment).toInt()
        logMessage("tryDisplayFreeTheme -> $count")

        // Push always shows the dialog, without the interval check.
        if ((from == "push") || (count >= 0 && configs().isFirstTimeUsing("display_free_theme$count"))) {
            FreeThemeDialog(this, from).show()
        }
    }

    override fun applyForFree(from: String, preview: String, next: (IConfigBridge.Status) -> Unit) {
        // FreeApplyHelper does the work, and its status goes straight to next.
        FreeApplyHelper(this, from, preview).start { next(it) }
    }

    override fun onInterstitialClosed() {
        super.onInterstitialClosed()

        // Runs and clears the action deferred while an ad was on screen, after the base handling.
        pendingAction.invoke()
        pendingAction = {}
    }

    /**
     * Requests an interstitial and handles the result. On success, a rewarded ad first calls
     * onRewarded, and then onInterstitialClosed is called here directly, which runs any pending
     * action. NOT_AVAILABLE does nothing; any other failure shows the go-premium campaign instead.
     */
    private fun displayInterstitialAd(adId: Int, from: String, rewarded: Boolean) {
        requestInterstitialAd(adId) {
            logMessage("try display ad from $from -> $it, $rewarded")
            Analytics.send(this, from, "ad_$it")

            if (it == AdHomeActivity.AdResult.SUCCEED) {

                if (rewarded) {
                    onRewarded()
                }
                onInterstitialClosed()
            } else if (it != AdHomeActivity.AdResult.NOT_AVAILABLE) {
                campaignHelper.tryShowCampaign(remoteKeys.campaignGoPremium, "go_premium")
            }

        }
    }

    /**
     * When remote config allows it and nothing blocks resume ads, a resume campaign is tried,
     * using the experiment key if an experiment is active. If the campaign is displayed, the
     * method returns. Exceptions from that attempt are printed and execution continues. Otherwise
     * the free-theme prompt is tried, unless the activity was opened with a flag or action.
     */
    override fun onAdNotDisplayedOnResume() {
        super.onAdNotDisplayedOnResume()

        if (remoteConfig.getBoolean(remoteKeys.shouldDisplayAdOnResume)) {
            logMessage("adNotDisplayedOnResume but shouldBlockAdOnResume=$shouldBlockOnResume")

            if (!shouldBlockOnResume) {
                try {
                    val displayed = campaignHelper.tryShowCampaign(if (Experiment.isActive()) remoteKeys.campaignResumeExperiment else remoteKeys.campaignResume, "resume") {
                        // Runs once per install, and only when the discount ends in 1 to 30
                        // minutes. Example: 10 minutes left gives 600,000 ms / 60,000 = 10, which
                        // opens the purchase flow as lastMinute.
                        if (remoteConfig.getBoolean(remoteKeys.displayLastMinuteDiscount) && configs().isFirstTimeUsing("lastMinuteDiscount")) {
                            val minutes: Long = (this.settings().discountEndTime - System.currentTimeMillis()) / 60000L
                            if (1L <= minutes && 30 >= minutes) {
                                goPremium(false, "lastMinute")
                            }
                        }
                    }
                    logMessage("try display ad on resume -> $displayed")
                    if (displayed)
                        return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        logMessage("has flag? -> $hasIntentFlag")
        if (!hasIntentFlag) {
            tryDisplayFreeTheme("resume")
        }
    }

    /**
     * Saves the previewed template. Nothing happens, not even the ad, when no template was
     * previewed. Otherwise it shows the color-template ad, writes the keyboard button and text
     * colors, and then writes the three console text colors.
     */
    private fun saveColorConfig() {
        currentConfig?.let { config ->
            displayAd(Ads.COLOR_TEMPLATE)

            // Style 3 gets white key text; other styles get text in the same color as the buttons,
            // matching applyConfigColors.
            if (keyboardStyle == 3) {
                configs().setKeyboardButtonColor(currentConfig!!.keyboardColor)
                configs().setKeyboardTextColor(Color.WHITE)
            } else {
                configs().setKeyboardButtonColor(currentConfig!!.keyboardColor)
                configs().setKeyboardTextColor(currentConfig!!.keyboardColor)
            }

            configs().setTextColor(ITextureAris.ColorType.BASE, config.baseColor)
            configs().setTextColor(ITextureAris.ColorType.THEME, config.themeColor)
            configs().setTextColor(ITextureAris.ColorType.PIPE, config.pipeColor)

        }
    }

    /**
     * Posts the saved colors again, falling back to the theme and keyboard defaults, so the plugin
     * drops the unsaved preview.
     */
    private fun broadcastColorDefaults() {
        val aris = ThemeConfig()
        val keyboard = KeyboardTheme()

        EventBus.getDefault().post(KeyboardButtonColorEvent(configs().getKeyboardButtonColor(keyboard.buttonColor)))
        EventBus.getDefault().post(KeyboardTextColorEvent(configs().getKeyboardTextColor(keyboard.textColor)))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, configs().getTextColor(ITextureAris.ColorType.BASE, aris.baseColor)))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.THEME, configs().getTextColor(ITextureAris.ColorType.THEME, aris.themeColor)))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.PIPE, configs().getTextColor(ITextureAris.ColorType.PIPE, aris.pipeColor)))
    }

    /**
     * Opens the template picker. Clicking a template or moving the color picker previews it
     * through events without saving. Done saves and closes the dialog. Any other way of closing it
     * while a preview exists asks whether to keep it: yes saves, while no or cancel show the ad
     * and restore the saved colors. With no preview, only the dismissal is logged.
     */
    override fun selectColorTemplate(from: String) {
        EventAnalytics.logEvent(this, "CT_${from}_show")
        // Cleared so that a preview from an earlier opening does not count as unsaved in this one.
        currentConfig = null

        // Read once per opening; both the preview and the save use this value.
        keyboardStyle = configs().getKeyboardStyle(KeyboardTheme().style)

        val dialog = Dialog(this, R.style.MGDialog_Translucent)
        dialog.setContentView(R.layout.dialog_select_color_template)
        dialog.show()

        val rv = dialog.findViewById<RecyclerView>(R.id.colorRecyclerView)

        val list = ColorTemplates.all()
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv.adapter = object : BaseQuickAdapter<ColorConfig, BaseViewHolder>(R.layout.layout_item_color, list) {
            override fun convert(helper: BaseViewHolder, item: ColorConfig) {
                helper.itemView.setBackgroundColor(item.baseColor)
            }
        }

        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                EventAnalytics.logEvent(this@Home, "CT_${from}_prv_rv")
                applyConfigColors(list[position])
            }
        })

        val colorPicker = dialog.findViewById<ColorPickerView>(R.id.colorPicker)
        colorPicker.addOnColorChangedListener {
            EventAnalytics.logEvent(this@Home, "CT_${from}_prv_picker")
            // The picker's single color is used for every part of the config.
            applyConfigColors(ColorConfig(it, it, it, it))
        }

        dialog.findViewById<View>(R.id.btn_done).setOnClickListener {
            // The dismiss listener is removed first, so closing after a save does not ask again.
            dialog.setOnDismissListener {}
            EventAnalytics.logEvent(this, "CT_${from}_select")
            saveColorConfig()
            dialog.dismiss()
        }

        dialog.setOnDismissListener {
            if (currentConfig == null) {
                EventAnalytics.logEvent(this, "CT_${from}_dismiss1")
            } else {
                EventAnalytics.logEvent(this, "CT_${from}_dismiss0")
                AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
                        .setTitle(R.string.apply_color)
                        .setMessage(R.string.apply_color_content)
                        .setPositiveButton(R.string.yes) { _, _ -> saveColorConfig() }
                        .setNegativeButton(R.string.no) { _, _ ->
                            displayAd(Ads.COLOR_TEMPLATE)
                            broadcastColorDefaults() }
                        .setOnCancelListener {
                            displayAd(Ads.COLOR_TEMPLATE)
                            broadcastColorDefaults()
                        }
                        .show()
            }
        }

    }

    /**
     * Stores the config as the pending preview and posts color events, which the subscribers below
     * pass on to the plugin. Style 3 gets white key text; other styles use the keyboard color for
     * both the text and the buttons.
     */
    private fun applyConfigColors(config: ColorConfig) {

        currentConfig = config

        if (keyboardStyle == 3) {
            EventBus.getDefault().post(KeyboardButtonColorEvent(config.keyboardColor))
            EventBus.getDefault().post(KeyboardTextColorEvent(Color.WHITE))
        } else {
            EventBus.getDefault().post(KeyboardTextColorEvent(config.keyboardColor))
            EventBus.getDefault().post(KeyboardButtonColorEvent(config.keyboardColor))
        }

        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, config.baseColor))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.THEME, config.themeColor))
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.PIPE, config.pipeColor))
    }

    override fun isPro(): Boolean {
        return settings().isPro
    }

    /**
     * Callbacks added by observeProStatus. Each one receives isPro, in the order they were added,
     * whenever a premium or pro-unlock event arrives.
     */
    private val proStatusObservers = ArrayList<(Boolean) -> Unit>()

    override fun isLoggedIn(): Boolean = UserManager(this).getUser() != null

    override fun isPremium(): Boolean = settings().isPremium()

    /**
     * The callback gets the pro status now and again whenever premium or pro changes.
     */
    override fun observeProStatus(callback: (Boolean) -> Unit) {
        proStatusObservers.add(callback)
        callback(isPro())
    }

    /**
     * Runs on EventBus delivery. The new value is read from settings, not from the event.
     */
    @Subscribe
    fun onPremiumChanged(event: PremiumChangedEvent) {
        proStatusObservers.forEach { it(isPro()) }
    }

    @Subscribe
    fun onProUnlocked(event: ProUnlockedEvent) {
        proStatusObservers.forEach { it(isPro()) }
    }

    override fun isAdFree(): Boolean {
        return settings().isAdFree
    }

    /**
     * In the dialog mode set by remote config, it tracks the request, blocks the resume ad and
     * passes the dialog's dismiss result to next. In the other mode it opens PurchaseActivity, and
     * next is never called from this method, so callers cannot count on a result there.
     */
    override fun requestPurchase(force: Boolean, name: String, next: (PurchaseManager.PurchaseResult2) -> Unit) {
        if (remoteConfig.getInt(remoteKeys.purchaseUi) == remoteKeys.purchaseUiDialog) {
            ubAnalysis.track("GoPremium$name")
            shouldBlockOnResume = true
            val dialog = AdsController(this, billing(), name)
            dialog.setOnDismiss {
                logMessage("premium dialog dismissed -> $it")
                next(it)
            }
            dialog.show()
        } else {
            PurchaseActivity.start(this, name)
        }
    }

    /**
     * Limited flavors only see the keyboard promo. Otherwise it shows four presets in a two-column
     * grid. Choosing a preset applies it directly for pro users, after a VIP or single purchase
     * where purchases are enabled, or otherwise after a watched ad that reports APPLIED. The
     * configure button opens the full keyboard settings.
     */
    override fun selectKeyboardStyle() {
        if (AppFlavor.isLimited()) {
            KeyboardPromo.show(this)
            return
        }

        EventAnalytics.logEvent(this, "select_keyboard")

        val list = listOf(
                KeyboardPreset(R.drawable.keyboard_blue, -3881788, 0, -870558209, 5, true, 0),
                KeyboardPreset(R.drawable.keyboard_green, -11287530, 0, -195903211, 2, true, 0),
                KeyboardPreset(R.drawable.keyboard_red, -9737365, 0, -188678144, 0, true, 0),
                KeyboardPreset(R.drawable.keyboard_yellow, -883862500, 0, -188632533, 3, true, 0)
        )

        val configDialog = Dialog(this, R.style.MGDialog)
        configDialog.setContentView(R.layout.dialog_select_keyboards)
        configDialog.show()

        val rv = configDialog.findViewById<RecyclerView>(R.id.recyclerView)

        rv.layoutManager = GridLayoutManager(this, 2)
        val keyboardAdapter = object : BaseQuickAdapter<KeyboardPreset, BaseViewHolder>(R.layout.layout_keyboard_style, list) {
            override fun convert(helper: BaseViewHolder, item: KeyboardPreset) {
                (helper.itemView as? ImageView)?.setImageResource(item.preview)
            }
        }

        // Each cell gets the full space on top and half of it on each side, so neighbouring cells
        // end up one full space apart. For example, if dip2px returns 12, top is 12 and left and
        // right are 6 each.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val space = DisplayUtil.dip2px(this@Home, 6F).toFloat()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = space.toInt()
                outRect.left = (space / 2).toInt()
                outRect.right = (space / 2).toInt()
            }

        })

        rv.adapter = keyboardAdapter
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

                // The item cannot be null, because the position comes from the same list the
                // adapter holds.
                val preset = keyboardAdapter.getItem(position)!!

                // A local helper, so every unlock path applies the preset and closes the dialog
                // the same way.
                fun apply() {
                    applyKeyboardSettings(preset)
                    configDialog.dismiss()
                }

                if (isPro()) {
                    apply()
                } else if (AppFlavor.isPurchaseEnabled()) {
                    val f: (PurchaseManager.PurchaseResult2) -> Unit = {
                        if (it == PurchaseManager.PurchaseResult2.PURCHASED_VIP || it == PurchaseManager.PurchaseResult2.PURCHASED_SINGLE) {
                            apply()
                        }
                    }
                    requestPurchase(false, "keyboard", f)
                } else {
                    watchAdToUnlock("keyboard", "drawable://${preset.preview}", false) { b ->
                        if (b == IConfigBridge.Status.APPLIED) {
                            apply()
                        }
                    }
                }

            }
        })

        // Opens the keyboard settings for a result with its request code; this dialog stays open.
        configDialog.findViewById<View>(R.id.btn_config_keyboard).setOnClickListener {
            val config = ConfigBundleBuilder().build(this@Home, currentPlugin()!!, preview() ?: "")
            KeyboardConfigActivity.start(this@Home, config, KeyboardConfigActivity.REQUEST_CODE)
        }

    }

    /**
     * Writes every preset field to the configs and then posts InputMethodChangeEvent(0). That
     * event reaches the plugin through onInputMethodChangeEvent if the plugin implements
     * IKeyboardV26.
     */
    private fun applyKeyboardSettings(preset: KeyboardPreset) {
        configs().setDisplaySymbols(preset.displaySymbols)
        configs().setKeyboardStyle(preset.style)
        configs().setKeyboardTextColor(preset.textColor)
        configs().setKeyboardBackground(preset.background)
        configs().setKeyboardLayout(preset.layout)
        configs().setKeyboardButtonColor(preset.buttonColor)

        EventBus.getDefault().post(InputMethodChangeEvent(0))
    }

    // The plugin panels open their picker and unlock dialogs through this.
    override fun createDialog(): Dialog = Dialog(this, R.style.MGDialog)

    override fun selectPlugins(number: Int, select: (Int, Boolean) -> Unit) {
        // Shows the plugin selection dialog with previews; select receives the dialog's callback
        // values unchanged.
        PluginSelectDialog(number, this).showWithPreview(select)
    }

    /**
     * Like config, but passes this package name instead of the preview; the !! also throws when no
     * plugin is loaded.
     */
    override fun start() {
        HomeConfigActivity.start(this, currentPlugin()!!, packageName)
    }

    /**
     * Theme-list dialog. The list closes the dialog when it reports completion. More themes opens
     * the store and leaves the dialog open. Cancel or back shows the themes-dialog ad. A separate
     * CampaignManager, created with null as its third argument, fills the list.
     */
    override fun displayThemes(from: String) {
        ThemeDisplayTracker.track(this, "${from}_display")

        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_campaign_card)
        dialog.show()

        dialog.findViewById<TextView>(R.id.promotion_title).setText(R.string.apply_theme)
        dialog.findViewById<TextView>(R.id.promotion_content).setText(R.string.choose_fav_theme)
        dialog.findViewById<View>(R.id.promotion_banner).visibility = View.GONE

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.visibility = View.VISIBLE

        CampaignManager(this, settings(), null).setupThemeList(recyclerView, from, false) {
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.promotion_cta).apply {
            this.setText(R.string.more_themes)
            this.setOnClickListener {
                ThemeStore.open(this@Home, packageName)
            }
        }
        dialog.findViewById<TextView>(R.id.btn_cancel).apply {
            this.setText(R.string.cancel)
            this.setOnClickListener {
                dialog.dismiss()
                displayAd(Ads.THEMES_DIALOG)
            }
        }

        dialog.setOnCancelListener {
            displayAd(Ads.THEMES_DIALOG)
        }
    }

    /**
     * Fills a list supplied by the caller. Only a RecyclerView is handled; for any other view
     * nothing happens and next is not called.
     */
    override fun displayThemes(from: String, view: View, next: () -> Unit) {
        when (view) {
            is RecyclerView -> {
                CampaignManager(this, settings(), null).setupThemeList(view, from, false) {
                    next()
                }
            }
        }
    }

    /**
     * If the plugin provides a long-click view, a long press on it opens the home config with the
     * current preview and consumes the event.
     */
    override fun onTargetCreated() {
        Logger.d(tag(), "onTargetCreated: " + currentPlugin()?.javaClass?.name)
        if (currentPlugin() != null && currentPlugin() is ViewProvider) {
            val view = (currentPlugin() as ViewProvider).longClickView
            Logger.d(tag(), "view == null? " + (view == null))
            view?.setOnLongClickListener {
                HomeConfigActivity.start(this, currentPlugin()!!, preview() ?: "")
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * then gets exactly one answer. OK clears the dismiss listener, opens the store page and
     * reports true 500 ms later. The dismiss button and any other way of closing the dialog go
     * through the dismiss listener and report false.
     */
    override fun rateUs(then: (Boolean) -> Unit) {
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_rate_to)
        dialog.show()

        dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
            dialog.setOnDismissListener {}
            ClipboardHelper.openUrl(this, PlayStore.getMarketUrl(this, packageName))
            dialog.dismiss()
            Handler().postDelayed({
                then(true)
            }, 500)
        }
        dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener {
            dialog.dismiss()
        }

        dialog.setOnDismissListener { then(false) }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Yes logs, starts the
     * widget tutorial and reports true at once, without waiting for the steps; no reports false.
     */
    override fun startTutorial(then: (Boolean) -> Unit) {

        TutorialAnalytics.log(this, "show")

        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_tutorial_start)
        dialog.setCancelable(false)
        dialog.show()

        dialog.findViewById<View>(R.id.btn_yes).setOnClickListener {
            dialog.dismiss()

            TutorialAnalytics.log(this, "start1")

            startWidgetTutorial()

            then(true)
        }

        dialog.findViewById<View>(R.id.btn_no).setOnClickListener {
            dialog.dismiss()
            then(false)
        }
    }

    /**
     * Needs the current plugin to be an A3isTutorialLauncher; otherwise the cast throws.
     */
    private fun startTutorialPlugin() {
        (currentPlugin() as A3isTutorialLauncher).runTutorial()
    }

    /**
     * Asks the image loader to load each http or https banner under one remote key, once per
     * activity; other banners are skipped. The results are only logged.
     */
    private fun preloadCampaigns(name: String) {
        val campaigns = Campaign.getCampaigns(this, name)

        for (campaign in campaigns) {
            if (campaign.banner.startsWith("https://") || campaign.banner.startsWith("http://")) {
                if (preloadedBanners.contains(campaign.banner)) {
                    continue
                }
                preloadedBanners.add(campaign.banner)

                logMessage("preloading: $name -> ${campaign.banner}")

                WrapImageLoader.getInstance().loadImage(campaign.banner, object : WrapImageLoader.OnImageLoadCallback {
                    override fun onImageLoaded(bmp: Bitmap?) {
                        logMessage("preloaded: ${campaign.banner}")
                    }

                    override fun onFailed() {
                    }
                })
            }
        }
    }

    /**
     * Covers the banner, card, go-premium, store and config campaigns. preloadedBanners makes sure
     * a URL shared between them is loaded once.
     */
    private fun preloadAllCampaigns() {
        preloadCampaigns(remoteKeys.campaignBanner)
        preloadCampaigns(remoteKeys.campaignCard)
        preloadCampaigns(remoteKeys.campaignGoPremium)
        preloadCampaigns(remoteKeys.campaignStore)
        preloadCampaigns(remoteKeys.campaignConfig)
    }

    /**
     * Skips the sync when fewer minutes than the remote interval have passed since the last one,
     * for example 30 minutes against 60. Otherwise it asks the server for themes updated after the
     * newest local lastUpdateTime, or for all themes when none are stored. The sync time is saved
     * only when the query answers, so a failed query is tried again on the next resume.
     */
    private fun syncThemesFromServer() {

        val lastSyncTime = settings().themeSyncTime
        val minutes = (System.currentTimeMillis() - lastSyncTime) / (60 * 1000)
        val interval = remoteConfig.getInt(remoteKeys.checkThemesTimeMin)

        logMessage("preload: $minutes, $interval")

        if (minutes < interval) {
            logMessage("do not preload themes")
            return
        }

        val now = System.currentTimeMillis()
        // Newest stored theme first; rows stamped in the future are left out by the < now
        // condition.
        val themes = Select().from(Theme2::class.java).where("lastUpdateTime < ?", now).orderBy("lastUpdateTime DESC").execute<Theme2>()
        val lastUpdateTime = if (themes.isEmpty()) 0L else themes[0].lastUpdateTime

        val lastUpdate = Date(lastUpdateTime)
        logMessage("preload themes: $lastUpdate")

        ThemeSyncTracker.track(this, "home")

        val query = SaasFactory
                .getThemes(this)
                .greaterThan("updatedAt", lastUpdate)
                .orderByDescending("updatedAt")

        query.find(object : IFoundCallback {
            override fun found(list: List<ISObject>?) {
                settings().updateThemeSyncTime()

                if (list.isNullOrEmpty()) {
                    logMessage("found zero")

                } else {
                    logMessage("found ${list.size}")

                    // updatedTheme becomes the first result, which is the newest because of the
                    // descending order. The ids of results that report isUpdated are joined as
                    // "id;" strings.
                    var updatedTheme: Theme2? = null
                    var apps = ""

                    for (item in list) {
                        val theme = Theme2(item)

                        logMessage("found: ${theme.themeId}")

                        if (updatedTheme == null) {
                            updatedTheme = theme
                        }

                        if (theme.isUpdated) {
                            theme.markUpdated()

                            apps += theme.themeId.toString() + ";"
                        }

                    }

                    logMessage("has new themes")

                    // The id list is recorded only when the local table held themes before this
                    // sync.
                    if (themes.size != 0) {
                        configs().addNewThemes(apps)
                    }

                    // Posts NewThemesEvent for the newest result whenever the server returned
                    // anything.
                    if (updatedTheme != null) {
                        configs().setHasNewThemes(updatedTheme.updatedAt)
                        EventBus.getDefault().post(NewThemesEvent(updatedTheme.serverId, updatedTheme.preview))

                    }
                }
            }

            // A failed query leaves the sync time unchanged.
            override fun onFailed() {
            }
        })
    }

    /**
     * Returns false below the limit, so the caller tries again. At the limit it logs, shows the
     * failure dialog with an email option and returns true.
     */
    private fun handlePurchaseRetryLimit(from: String, retry: Int): Boolean {
        if (retry >= maxPurchaseRetries) {
            Analytics.send(this, from, "purchaseVIPMaxRetry")

            AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Dialog)
                    .setTitle(R.string.failed)
                    .setMessage(R.string.failed_to_write_purchase_info)
                    .setPositiveButton(R.string.send_email) { d, _ ->
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, "")
                        intent.putExtra(Intent.EXTRA_TITLE, "Aris Premium Error in purchasing VIP")
                        intent.data = Uri.parse("mailto:support@launcher.example") // only email apps should handle this
                        intent.putExtra(Intent.EXTRA_SUBJECT, "")

                        startActivity(Intent.createChooser(intent, getString(R.string.send_email)))

                        d.dismiss()
                    }
                    .show()

            return true
        } else
            return false
    }

    /**
     * Stores the premium and VIP details in skus(), keyed by sku; a null list leaves the map
     * unchanged. Next it handles a recorded purchase attempt that did not end in pro: logged-in
     * users are sent to login again, and others get a failure dialog with a support link or email.
     * The attempt flag is then cleared. Without an attempt, non-limited flavors look for a user in
     * other theme packages, and that search needs the SKU details just stored.
     */
    private fun queryPurchaseSkus() {
        val orders = listOf(BillingSkus.SKU_PREMIUM, BillingSkus.SKU_VIP)
        billing().query(orders, BillingSkus.SKU_TYPE, object : SkusQueryCallback {
            override fun onSkuDetailsResponse(list: List<SkuItem>?) {
                list?.let {
                    for (item in it) {
                        skus().put(item.sku, item)
                    }
                }

                if (settings().hasPurchaseAttempt()) {
                    if (!settings().isPro) {
                        if (UserManager(this@Home).getUser() != null) {
                            LoginActivity.launcher.start(this@Home, false, 0, 0)

                            Analytics.sendAttempt(this@Home, "attempt1")
                        } else {
                            Analytics.sendAttempt(this@Home, "attempt2")

                            AlertDialog.Builder(this@Home)
                                    .setTitle(R.string.purchase_failed)
                                    .setMessage(R.string.has_purchase_attempt)
                                    .setPositiveButton(R.string.ok) { d, _ ->
                                        if (AppFlavor.hasSupportPage()) {
                                            ClipboardHelper.openUrl(this@Home, "https://links.example/a")

                                        } else {
                                            ClipboardHelper.sendEmail(this@Home, "support@launcher.example", "Purchase Has Failed(code 109)", "")
                                        }
                                        d.dismiss()
                                    }
                                    .show()
                        }
                    }
                    settings().setPurchaseAttempt(false)
                } else if (!AppFlavor.isLimited()) {
                    checkLoggedInUser()
                }
            }
        })
    }

    /**
     * An order id that PlayStore rejects gets an error dialog with an email option, and no state
     * changes. A valid order sets VIP, notifies pro observers, saves a purchase record with state
     * 1 and uploads the VIP flag, in that order.
     */
    private fun verifyPurchaseOrder(info: UserInfo, item: PurchaseItem) {
        val name = info.packageName
        if (!PlayStore.isValidOrderId(item.orderId)) {
            Analytics.send(this, name, "invalidOrderId")
            AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Dialog)
                    .setTitle(R.string.invalid_id)
                    .setMessage(R.string.failed_to_purchase_invalid_id)
                    .setPositiveButton(R.string.send_email) { d, _ ->
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, "")
                        intent.putExtra(Intent.EXTRA_TITLE, "Aris Premium Invalid Order Id")
                        intent.data = Uri.parse("mailto:support@launcher.example") // only email apps should handle this

                        intent.putExtra(Intent.EXTRA_SUBJECT, "")

                        startActivity(Intent.createChooser(intent, getString(R.string.send_email)))
                        d.dismiss()
                    }
                    .show()
        } else {
            settings().setVIP(true)
            EventBus.getDefault().post(PremiumChangedEvent(true))
            savePurchaseRecord(item, 1, info)
            uploadPurchaseInfo(item, info)
        }
    }

    /**
     * Runs the widget step and then the console step, which gets the negation of the widget
     * result. Afterwards the app restarts with the tutorial action, the same action that
     * handleLaunchIntent answers with applyThemeChain.
     */
    private fun startWidgetTutorial() {
        WidgetStep(this).start(false) { widget ->
            TutorialAnalytics.log(this, "apply_widget_$widget")
            ConsoleStep(this).start(!widget) { console ->
                TutorialAnalytics.log(this, "apply_console_$console")
                restart(RestartEvent.TUTORIAL)
            }
        }
    }

    /**
     * Logs the applied-themes count at most once per hour. The first call only stores the current
     * time, so nothing is sent. A later resume 3,600,000 ms or more after the stored time sends
     * the event and stores the new time.
     */
    private fun reportAppliedThemesCount() {
        val lastDisplayTime = configs().getCampaignLastDisplayTime("report_applied_themes_count")
        if (lastDisplayTime == 0L) configs().updateCampaignLastDisplayTime("report_applied_themes_count")
        val lastReport = if (lastDisplayTime == 0L) System.currentTimeMillis() else lastDisplayTime
        if (System.currentTimeMillis() - lastReport >= 3600000L) {
            configs().updateCampaignLastDisplayTime("report_applied_themes_count")
            EventAnalytics.logEvent(this, "APCount_" + AppFlavor.variant() + "_" + configs().getAppliedThemesCount())
        }
    }

    // sets the system wallpaper off the main thread, then runs the callback on it
    private fun setWallpaper(bitmap: Bitmap, then: () -> Unit) {
        // Created on the calling thread, so then is posted back to that thread.
        val handler = Handler()
        object : Thread() {
            override fun run() {
                super.run()
                WallpaperManager.getInstance(this@Home).setBitmap(bitmap)
                handler.post(then)
            }
        }.start()
    }

    /**
     * The value is either a decimal color integer or an image path. Plugins with their own image
     * view get the color as a background (on a horizontal scroll parent) or as a drawable. A path
     * naming the plugin's package loads the default drawable; any other path loads the image.
     * Other plugins set the system wallpaper, either to a screen-sized bitmap filled with the
     * color or to the loaded image cropped around its centre to the screen size. The loading view
     * is shown until the wallpaper is set.
     */
    private fun applyWallpaper(wallpaper: String) {
        var loadingView: View? = null
        if (currentPlugin() is IWallpaper) {
            val imageView = (currentPlugin() as IWallpaper).imageView
            try {
                // A string that is not a number throws NumberFormatException and is treated as a
                // path.
                val color = Integer.parseInt(wallpaper)
                val parent = imageView.parent
                if (parent is HorizontalScrollView) {
                    parent.setBackgroundColor(color)
                } else {
                    imageView.setImageDrawable(ColorDrawable(color))
                }
            } catch (e: NumberFormatException) {
                val pluginPackage = (currentPlugin() as Activity).packageName
                if (wallpaper.contains(pluginPackage)) {
                    val defaultWallpaper = (currentPlugin() as IWallpaper).defaultWallpaper
                    imageView.setImageResource(Integer.parseInt(defaultWallpaper.replace("drawable://", "")))
                } else {
                    WrapImageLoader.getInstance().displayImage(wallpaper, imageView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (currentPlugin() is ISystemWallpaper) {
                loadingView = (currentPlugin() as ISystemWallpaper).loadingView
            }
            val metrics = resources.displayMetrics
            loadingView?.visibility = View.VISIBLE
            try {
                // A failed parse, or any other exception on the color path, falls back to loading
                // the value as an image.
                val color = Integer.parseInt(wallpaper)
                val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).drawColor(color)
                val view = loadingView
                setWallpaper(bitmap) {
                    view?.visibility = View.GONE
                }
            } catch (e: Exception) {
                val view = loadingView
                WrapImageLoader.getInstance().loadImage(wallpaper, object : WrapImageLoader.OnImageLoadCallback {
                    override fun onImageLoaded(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // Crops to the screen's pixel size with the focus at the middle (0.5,
                            // 0.5).
                            val crop = BitmapCropper.crop(bitmap, metrics.widthPixels, metrics.heightPixels, 0.5f, 0.5f, 0)
                            setWallpaper(crop) {
                                view?.visibility = View.GONE
                            }
                        }
                    }

                    override fun onFailed() {
                    }
                })
            }
        }
    }

    override fun displayCampaign(parent: ViewGroup, key: String, from: String, onSucceed: () -> Unit,
                                 onFailed: () -> Unit, onClicked: () -> Unit) {
        // Shows a large banner inside the given parent; the three callbacks are passed through
        // unchanged.
        campaignHelper.showCampaignBanner(this, key, parent, CampaignManager.SIZE_LARGE, from, onSucceed, onFailed, onClicked)
    }

    override fun displayCampaign(remoteKey: String, from: String, then: () -> Unit) {
        logMessage("displayCampaign from $from")
        campaignHelper.tryShowCampaign(remoteKey, from, then)
    }

    /**
     * Earn-points results are held until the next onResume, so then runs when the user returns;
     * every other result becomes NONE at once.
     */
    override fun showFreeMethodDialog(name: String, then: (IConfigBridge.Status) -> Unit) {
        val dialog = GoPremiumDialog(this, name, GoPremiumDialog.MODE_FREE_METHOD)
        dialog.setOnResult {
            if (it == IConfigBridge.Status.GO_EARN_POINTS) {
                onResumeAction = {
                    then(it)
                }
            } else {
                then(IConfigBridge.Status.NONE)
            }
        }
        dialog.show()
    }

    /**
     * Contact events switch the contact pipe on or off only for plugins that implement IContact.
     */
    @Subscribe
    fun onDisableContactEvent(event: ContactsDisabledEvent) {
        if (currentPlugin() is IContact) {
            (currentPlugin() as IContact).disableContactPipe()
        }
    }

    @Subscribe
    fun onEnableContactEvent(event: ContactsEnabledEvent) {
        if (currentPlugin() is IContact) {
            (currentPlugin() as IContact).loadContactPipe()
        }
    }

    /**
     * Posted by applyKeyboardSettings with value 0; only IKeyboardV26 plugins react.
     */
    @Subscribe
    fun onInputMethodChangeEvent(event: InputMethodChangeEvent) {
        if (currentPlugin() is IKeyboardV26) {
            (currentPlugin() as IKeyboardV26).setInputMethod(event.value)
        }
    }

    /**
     * The event carries its own action, which runs only when the plugin handles notifications.
     */
    @Subscribe
    fun onNotificationConfigEvent(event: NotificationConfigEvent) {
        if (currentPlugin() is INotification) {
            event.value()
        }
    }

    @Subscribe
    fun onInstantRunChanged(event: InstantRunChangeEvent) {
        if (currentPlugin() is IInstantRun) {
            (currentPlugin() as IInstantRun).updateInstantRuns()
        }
    }

    /**
     * Each keyboard subscriber from here on passes one setting to an IKeyboard plugin and ignores
     * it for other plugins; button color alone needs IKeyboardV24.
     */
    @Subscribe
    fun onKeyboardBackgroundColorSet(event: KeyboardBackgroundEvent) {
        if (currentPlugin() is IKeyboard) {
            (currentPlugin() as IKeyboard).setKeyboardBackgroundColor(event.value)
        }
    }

    @Subscribe
    fun onKeyboardButtonColorSet(event: KeyboardButtonColorEvent) {
        if (currentPlugin() is IKeyboardV24) {
            (currentPlugin() as IKeyboardV24).setKeyboardButtonColor(event.value)
        }
    }

    @Subscribe
    fun onKeyboardHeightSet(event: KeyboardHeightEvent) {
        if (currentPlugin() is IKeyboard) {
            (currentPlugin() as IKeyboard).setKeyboardHeight(event.value)
        }
    }

    @Subscribe
    fun onKeyboardSoundEffectEnabled(event: KeyboardSoundEffectEvent) {
        if (currentPlugin() is IKeyboard) {
            (currentPlugin() as IKeyboard).setKeyboardSoundEffectEnabled(event.value)
        }
    }

    @Subscribe
    fun onDisplaySymbolsSet(event: DisplaySymbolsEvent) {
        if (currentPlugin() is IKeyboard) {
            (currentPlugin() as IKeyboard).displaySymbols(event.value)
        }
    }

    @Subscribe
    fun onKeyboardStyleSet(event: KeyboardStyleEvent) {
        if (currentPlugin() is IKeyboard) {
            (currentPlugin() as IKeyboard).setKeyboardStyle(event.value)
        }
    }

    @Subscribe
    fun onKeyboardVibrateSet(event: KeyboardVibrateEvent) {
        if (currentPlugin() is IKeyboard) {
            (currentPlugin() as IKeyboard).setKeyboardVibrate(event.value)
        }
    }

    /**
     * Also receives the preview and restore events from the color-template dialog.
     */
    @Subscribe
    fun onKeyboardTextColorSet(event: KeyboardTextColorEvent) {
        if (currentPlugin() is IKeyboard) {
            (currentPlugin() as IKeyboard).setKeyboardTextColor(event.value)
        }
    }

    @Subscribe
    fun onNotificationLifecycleReceived(event: NotificationLifecycleEvent) {
        if (currentPlugin() is INotification) {
            Logger.d(tag(), "received notification")
            (currentPlugin() as INotification).onNotificationLifecycleEvent(event)
        } else {
            Logger.d(tag(), "received notification but activity is not INotification")
        }
    }

    @Subscribe
    fun onNotificationReceived(event: NotificationEvent) {
        if (currentPlugin() is INotification) {
            Logger.d(tag(), "received notification")
            EventAnalytics.logEvent(this, "notification_received")
            (currentPlugin() as INotification).onNotificationEvent(event)
        } else {
            Logger.d(tag(), "received notification but activity is not INotification")
        }
    }

    /**
     * Clicking the shown notification opens the message handler activity with the same payload.
     */
    @Subscribe
    fun onPushNotificationEvent(event: PushNotificationEvent) {
        if (currentPlugin() !is IPushNotification) return
        (currentPlugin() as IPushNotification).displayNotification(event.payload.title, event.payload.message,
                event.payload.image, event.payload.url, event.extra, View.OnClickListener {
            startActivity(FirebaseMessageHandleActivity.newIntent(this, event.payload))
        })
    }

    /**
     * Lets a BaseBerrisLauncher plugin reset itself, then restarts with no arguments.
     */
    @Subscribe
    fun onResetEvent(event: ResetEvent) {
        if (currentPlugin() is BaseBerrisLauncher) {
            (currentPlugin() as BaseBerrisLauncher).reset()
        }
        restart()
    }

    /**
     * While an ad is shown, the restart waits in pendingAction until onInterstitialClosed. Each
     * event replaces the one before, so only the latest is kept.
     */
    @Subscribe
    fun onRestartEvent(event: RestartEvent) {
        Logger.d(tag(), "onRestartEvent: " + isDisplayingAd())
        if (isDisplayingAd()) {
            pendingAction = {
                restart(event.action, event.extraValues)
            }
        } else {
            restart(event.action, event.extraValues)
        }
    }

    /**
     * Opens a single configuration step outside the tutorial chain. Color and keyboard are handled
     * inline and return, unknown types do nothing, and the other steps start with false.
     */
    @Subscribe
    fun onStartConfig(event: StartConfigEvent) {
        val step: TutorialStep = when (event.type) {
            StartConfigEvent.WIDGET -> WidgetStep(this, false)
            StartConfigEvent.CONSOLE -> ConsoleStep(this, false)
            StartConfigEvent.TYPEFACE -> TypefaceStep(this, false)
            StartConfigEvent.RESULTS -> ResultsStep(this, false)
            StartConfigEvent.STYLE -> StyleStep(this, false)
            StartConfigEvent.COLOR -> {
                ColorStep(this, false).show(false)
                return
            }
            StartConfigEvent.KEYBOARD -> {
                val bundle = ConfigBundleBuilder().build(this, currentPlugin()!!, preview() ?: "")
                KeyboardConfigActivity.start(this, bundle)
                return
            }
            else -> return
        }
        step.start(false)
    }

    @Subscribe
    fun onStartInterstitialAd(event: InterstitialAdEvent) {
        // The source name gets an EPEvent_ prefix for analytics.
        displayInterstitialAd(event.adId, "EPEvent_" + event.from, event.isRewarded)
    }

    /**
     * ITextureAris plugins take theme and pipe colors by type, but the base color goes through
     * ITexture, so such plugins must implement both or the cast throws. Plain ITexture plugins use
     * each event's color as their only text color.
     */
    @Subscribe
    fun onTextColorSet(event: TextColorEvent) {
        if (currentPlugin() is ITextureAris) {
            if (event.type != ITextureAris.ColorType.BASE) {
                (currentPlugin() as ITextureAris).setTextColor(event.type, event.color)
                return
            }
            (currentPlugin() as ITexture).setTextColor(event.color)
        } else if (currentPlugin() is ITexture) {
            (currentPlugin() as ITexture).setTextColor(event.color)
        }
    }

    @Subscribe
    fun onTextSizeChange(event: TextSizeEvent) {
        if (currentPlugin() is ITextureSize) {
            (currentPlugin() as ITextureSize).setTextSize(event.value)
        }
    }

    @Subscribe
    fun onUserLoginRequestEvent(event: LoginRequestEvent) {
        // The flag and source from the event go to the login launcher.
        LoginActivity.launcher.start(this, false, event.flag, event.from)
    }

    @Subscribe
    fun onWallpaperSelected(event: WallpaperChangedEvent) {
        // Wallpaper change events go straight to applyWallpaper.
        applyWallpaper(event.value)
    }

}
