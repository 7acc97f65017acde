/*
 * Provides the shared base for console plugins: it builds the plugin's framed view, covers
 * non-free plugins with a lock overlay, and routes unlock requests through a chain of
 * remote-config-gated offers (free-method dialog, set-as-home dialog, rate-us, rewarded ad,
 * purchase, login). createPluginView must run before anything that touches the lock area, button
 * or content, and plugin must be assigned before tryLock, unlock or openConfig. Unlocking saves
 * the slot's plugin id in PluginSettings and then, through PluginUnlockedEvent on EventBus, can
 * make the controller in the other slot unlock too. register() subscribes the @Subscribe handlers,
 * and release() unsubscribes them and cancels pending lock display. The premium, awaitingLogin and
 * unregistered flags carry state between these asynchronous callbacks.
 */
package com.ss.arison.plugins

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.aris.open.console.Console
import com.ss.aris.open.util.Logger
import com.ss.arison.R
import com.ss.arison.multiple.PluginLockEvent
import com.ss.arison.plugins.terminal.PlaceholderConsoleView
import com.ss.berris.IDialog
import com.ss.berris.LaunchRequest
import com.ss.berris.PurchaseManager
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.ProFeatures
import com.ss.views.TerminalConsoleView
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.target.SimpleTarget

import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.ITutorial
import indi.shinado.piping.config.InternalConfigs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import config.RemoteConfigManager

/**
 * The remote setting keys (the static Companion of RemoteConfigManager).
 */
private val remoteKeys = RemoteConfigManager.Companion

/**
 * hostContext is probed at runtime for optional capabilities (PurchaseManager, IConfigBridge,
 * IDialog, Activity), and console is probed for PluginHost and ITutorial, so each feature only
 * works when the matching interface is present. Subclasses supply createView for the plugin's own
 * content.
 */
abstract class BasePluginController(
        val hostContext: Context,
        private val console: Console,
        private val container: ViewGroup?) : IPlugin {

    /**
     * settings supplies every remote feature flag and cap read below; configs holds first-time
     * markers and per-campaign display counts.
     */
    private val settings = RemoteConfigManager()
    private val configs = InternalConfigs(hostContext)

    /**
     * Must be assigned before tryLock, showRewardUnlock, unlock or openConfig, or reading it
     * throws.
     */
    lateinit var plugin: PluginItem
    /**
     * Code only distinguishes 1 from anything else; the "other" slot is computed as 2 when this is
     * 1, otherwise 1.
     */
    var slot: Int = 0
    lateinit var contentView: View
    var lockEnabled: Boolean = false
    /**
     * In preview mode a placeholder view is used, openConfig does nothing and the plugin button's
     * visibility is never changed.
     */
    var previewMode: Boolean = false

    /**
     * Set by createPluginView; lock, unlock, tutorial and color calls all read it.
     */
    private lateinit var pluginConsoleView: AbsPluginView
    private var themeColor: Int = -1
    /**
     * Cached flag, initialised from login state, recomputed in tryLock and raised by
     * onPremiumChanged; the adapter and isPremium read it.
     */
    private var premium: Boolean = false
    private var selectListener: PluginHost? = null

    private var tryLockAttempted: Boolean = false
    private var tutorialPending: Boolean = false

    /**
     * Set only when the user taps login in this controller's dialog, so onUserLoggedIn unlocks
     * only for logins requested here.
     */
    private var awaitingLogin: Boolean = false
    var isPaused: Boolean = false
    /**
     * Checked by the delayed lock callback in tryLock so a released controller never shows its
     * lock afterwards.
     */
    private var unregistered: Boolean = false

    var isResumed: Boolean = true
        private set

    /**
     * Adapter for the legacy plugin picker; the locked layer shows on paid items unless premium,
     * and onPremiumChanged re-binds it when premium turns on.
     */
    val pluginAdapter = object : BaseQuickAdapter<PluginItem, BaseViewHolder>(R.layout.item_plugin_preview) {

        override fun convert(helper: BaseViewHolder, item: PluginItem) {
            helper.setVisible(R.id.layer_locked, !item.isFree && !isPremium())
            helper.setImageResource(R.id.preview_image, item.getResId())
        }

    }

    /**
     * The tutorial is only queued when the remote flag is on and the "tutorial_select_plugin"
     * marker is still first-time; both are read once here.
     */
    init {
        tutorialPending = settings.getBoolean(remoteKeys.showPTutorialOnStart)
                && configs.isFirstTimeUsing("tutorial_select_plugin")
        themeColor = -1
        val purchaseManager = hostContext as? PurchaseManager
        // Premium starts as the host's login state, or false when the host is not a
        // PurchaseManager.
        premium = purchaseManager?.isLoggedIn() ?: false
        isResumed = true
        selectListener = console as? PluginHost
        settings.getInt(remoteKeys.countToLockWidget)
    }

    /**
     * After release, lock callbacks already posted by tryLock return without showing anything.
     */
    open fun release() {
        unregistered = true
        EventBus.getDefault().unregister(this)
    }

    open fun register() {
        EventBus.getDefault().register(this)
    }

    /**
     * Shows the lock only for a non-free plugin with lockEnabled and no premium, recomputed here
     * from the host's login state. The lock appears 300 ms after the call and, when a tutorial is
     * pending and shouldDisplay is true, the spotlight follows 500 ms later, i.e. about 800 ms in
     * total.
     */
    fun tryLock(shouldDisplay: Boolean) {
        log("tryLock: $tryLockAttempted, $lockEnabled")
        tryLockAttempted = true

        premium = hostContext is PurchaseManager && hostContext.isLoggedIn()

        // A no-argument Handler binds to the calling thread's Looper, so this must be called on a
        // thread that has one, normally the main thread.
        val handler = Handler()
        if (plugin.isFree.not() && lockEnabled) {
            if (!premium) {
                handler.postDelayed({
                    if (unregistered) {
                        return@postDelayed
                    }
                    showLock()
                    if (tutorialPending && shouldDisplay) {
                        handler.postDelayed({
                            showTutorial()
                        }, 500)
                    }
                }, 300)
            }
        }
    }

    /**
     * Subclasses override this to make isUnlockAllowed true; with the base false, unlocking
     * without a reward never happens.
     */
    open fun isUnlockRestricted(): Boolean {
        return false
    }

    /**
     * Runs the host's purchase flow and reports true only for PURCHASED_SINGLE or PURCHASED_VIP;
     * if the host is not a PurchaseManager, then is never called.
     */
    private fun checkPurchaseStatus(reportValue: String, then: (Boolean) -> Unit) {
        if (hostContext is PurchaseManager) {
            hostContext.requestPurchase(true, reportValue) {
                then(it == PurchaseManager.PurchaseResult2.PURCHASED_SINGLE || it == PurchaseManager.PurchaseResult2.PURCHASED_VIP)
            }
        }
    }

    /**
     * Fades the lock area in over 200 ms, then plays its terminal console and, once that finishes,
     * blinks the text. Tapping the text area starts the unlock flow.
     */
    open fun showLock() {
        log("lock")
        trackEvent("locked", "show")
        val view = pluginConsoleView.getLockArea()
        view.visibility = View.VISIBLE
        view.animate()
                .setDuration(200)
                .alpha(1f)
                .setListener(object : android.animation.AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        view.findViewById<TerminalConsoleView>(R.id.lock_terminal_console)!!.play(true) {
                            val textView = view.findViewById<View>(R.id.text)!!
                            val transition = AlphaAnimation(1f, 0f)
                            // INFINITE with REVERSE makes the text fade out and back in every
                            // 400 ms for as long as the lock is showing.
                            transition.repeatCount = Animation.INFINITE
                            transition.repeatMode = Animation.REVERSE
                            transition.duration = 400
                            transition.interpolator = AccelerateInterpolator(3f)
                            textView.visibility = View.VISIBLE

                            textView.startAnimation(transition)
                        }
                    }

                }).start()

        // Making the lock area clickable means taps on it are consumed instead of reaching the
        // plugin content underneath.
        view.setOnClickListener { }

        view.findViewById<View>(R.id.text_area)!!.setOnClickListener {
            // Locale-aware remote flag, false when unset.
            val setHomeToUnlock1stRemote = settings.getBooleanWithLocale(hostContext, remoteKeys.setHomeToUnlockPlugin1st, false)

            // With the premium-first flag, purchase is offered before anything else: success
            // unlocks as "purchase"; otherwise the set-home dialog (flag plus first-time marker)
            // or the reward chain with premiumFirst=true. Without the flag the same choice runs
            // directly with report "P" and premiumFirst=false.
            if (settings.getBoolean(remoteKeys.unlockPluginPremium1st)) {
                checkPurchaseStatus("unlockWidget") {
                    if (it) {
                        unlock("purchase")
                    } else {
                        if (setHomeToUnlock1stRemote && configs.isFirstTimeUsing("tutorial_select_plugin")) {
                            showSetHomeAppDialog("PF")
                        } else {
                            onUnlockRequested(true)
                        }
                    }
                }
            } else {
                if (setHomeToUnlock1stRemote && configs.isFirstTimeUsing("tutorial_select_plugin")) {
                    showSetHomeAppDialog("P")
                } else {
                    onUnlockRequested(false)
                }
            }
        }

        // The config button is revealed with the lock, and unlock hides it again.
        if (!previewMode) {
            pluginConsoleView.button.visibility = View.VISIBLE
        }

    }

    /**
     * Picks one unlock offer. Purchase-only builds do nothing here, and the rewarded-disabled flag
     * applies the slot's default plugin for free. Otherwise, for an IConfigBridge host, the offers
     * are tried in order: free method, set home, rate us, and the rewarded ad. Each try returns
     * true once it shows, which stops the chain.
     */
    private fun onUnlockRequested(premiumFirst: Boolean) {
        if (ProFeatures.purchaseOnly()) {
            return
        }

        val taskFree = settings.getBoolean(remoteKeys.rewardedNotEnabled)
        if (taskFree) {
            // Slot 1 uses slot1_default_id; any other slot value uses slot2_default_id.
            val plugin = PluginFactory.getPreviewRes(hostContext.resources.getInteger(if (slot == 1) R.integer.slot1_default_id else R.integer.slot2_default_id))
            applyPluginForFree(hostContext, plugin)
            return
        }

        if (hostContext is IConfigBridge) {
            trackEvent("locked", "go")

            // Each try only shows while its campaign count is below a remote cap, for example a
            // free-method cap of 0 skips it, and a set-home count of 1 under a cap of 2 shows
            // set-home and stops here.
            if (tryShowFreeMethod(hostContext)) {
                //ignored
            } else if (tryShowSetHomeUnlock(hostContext)) {
                //ignored
            } else if (tryShowRateUs()) {
                //ignored
            } else {
                showRewardUnlock(hostContext, premiumFirst)
            }
        }
    }

    /**
     * Shows rate-us while its display count is under the remote cap; the default of 0 means never.
     * A positive result unlocks as "RU", and the unlock callback receives the other slot's number,
     * so the posted PluginUnlockedEvent targets the other slot.
     */
    private fun tryShowRateUs(): Boolean {
        val rateShown = configs.getCampaignDisplayTimes("rate_us_unlock_dialog")
        val maxRateUsShown = settings.getIntWithLocale(hostContext, remoteKeys.showRateUsMax2, 0)
        if (rateShown < maxRateUsShown) {
            configs.updateCampaignLastDisplayTime("rate_us_unlock_dialog")
            trackEvent("locked", "RU_show")

            (hostContext as IConfigBridge).rateUs {
                trackEvent("locked", "RU_$it")

                if (it) {
                    unlock("RU") {
                        postPluginUnlockedEvent(it)
                    }
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * Same cap pattern as tryShowRateUs with the set-home campaign; the parameter is the host
     * context used for the locale lookup.
     */
    private fun tryShowSetHomeUnlock(it: Context): Boolean {
        val showSetHomeTimes = configs.getCampaignDisplayTimes("set_home_unlock_dialog")
        val maxShowSetHomeMax2 = settings.getIntWithLocale(it, remoteKeys.showSetHomeMax2, 0)

        if (showSetHomeTimes < maxShowSetHomeMax2) {
            trackEvent("locked", "setH_show")
            configs.updateCampaignLastDisplayTime("set_home_unlock_dialog")
            showSetHomeAppDialog("PL2") {
                if (it) {
                    unlock("PL2") {
                        postPluginUnlockedEvent(it)
                    }
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * Only checks the cap; showFreeMethodDialog records the display itself.
     */
    private fun tryShowFreeMethod(it: Context): Boolean {
        val showFreeMethodTimes = configs.getCampaignDisplayTimes("free_method_dialog")
        val maxDisplayFreeMethod = settings.getIntWithLocale(it, remoteKeys.showFreeMethodMax3, 0)

        log("showFreeMethod: $showFreeMethodTimes, $maxDisplayFreeMethod")

        if (showFreeMethodTimes < maxDisplayFreeMethod) {
            showFreeMethodDialog(it)
            return true
        } else {
            return false
        }
    }

    /**
     * The first parameter is the host context, cast to IConfigBridge, so callers must ensure it is
     * one. The second is the premiumFirst flag from onUnlockRequested. With login-to-unlock on,
     * once the count returned for this campaign reaches the remote threshold (default 2, e.g. a
     * returned count of 2), the login dialog replaces the ad.
     */
    private fun showRewardUnlock(e: Context, d: Boolean) {
        val times = configs.updateCampaignLastDisplayTime("reward_as_free_method")
        val loginFirst = settings.getBoolean(remoteKeys.loginToUnlockPlugins)
        if (loginFirst
                && times >= settings.getIntWithLocale(e, remoteKeys.rewardAsFreeMethod, 2)) {
            showLoginDialog()
            return
        }

        val key = "EP"
        val bridge = e as IConfigBridge

        trackEvent("locked", "${key}_show")

        // APPLIED unlocks as "EP_apply". Any other status falls back to the purchase flow when
        // premium was not offered first (second parameter false); when it was, purchase is not
        // offered again.
        bridge.watchAdToUnlock(key, "drawable://${plugin.getResId()}", false) {
            trackEvent("locked", "${key}_${it}")

            if (it == IConfigBridge.Status.APPLIED) {
                unlock("${key}_apply")
            } else {
                if (!d) {
                    checkPurchaseStatus("unlockWidget") {
                        if (it) {
                            unlock("purchase2")
                        }
                    }
                    return@watchAdToUnlock
                } else {
                    // When the ad could not be shown, the plugin unlocks only if isUnlockAllowed,
                    // and a LaunchRequest is posted either way.
                    if (it == IConfigBridge.Status.AD_NOT_DISPLAYED) {
                        if (isUnlockAllowed()) {
                            unlock("${key}_M")
                        }
                        EventBus.getDefault().post(LaunchRequest("epngt", key != "plugin_free"))
                    } else {
                        // For other failures the callback returns with the plugin still locked
                        // unless isUnlockAllowed.
                        if (isUnlockAllowed().not()) {
                            if (key == "plugin") {
                                if (e is PurchaseManager) {
                                    e.requestPurchase(false, "tooManyVideos") {

                                    }
                                }
                            }
                            return@watchAdToUnlock
                        }

                        unlock("${key}_M")
                    }
                }
            }

        }
    }

    /**
     * The Int is a drawable resource id used to build the preview URI; only an APPLIED result
     * unlocks, and any other status leaves the plugin locked.
     */
    private fun applyPluginForFree(it: Context, plugin: Int) {
        val bridge = it as IConfigBridge
        val key = "plugin"
        val trackingKey = "A4F"
        trackEvent("locked", "${trackingKey}_show")

        bridge.applyForFree(key, "drawable://${plugin}") {
            if (it == IConfigBridge.Status.APPLIED) {
                unlock(trackingKey)
            } else {
                //ignored
            }
        }
    }

    /**
     * Records the display before showing. For a non-premium user, a GO_EARN_POINTS choice first
     * tries the set-home offer, still under its own cap. If that is not shown, or for any other
     * status, a LaunchRequest is posted. Premium users get no follow-up.
     */
    private fun showFreeMethodDialog(c: Context) {
        val bridge = c as IConfigBridge
        trackEvent("locked", "FM_show")
        configs.updateCampaignLastDisplayTime("free_method_dialog")

        bridge.showFreeMethodDialog("PL2") {
            if (!isPremium()) {
                if (IConfigBridge.Status.GO_EARN_POINTS == it) {
                    val shown = tryShowSetHomeUnlock(c)
                    if (shown) {
                        return@showFreeMethodDialog
                    }
                }
                EventBus.getDefault().post(LaunchRequest("fmed"))
            }
        }
    }

    /**
     * The default callback unlocks with the given report value and posts the unlock for the other
     * slot it receives. hostContext must be an IDialog.
     */
    private fun showSetHomeAppDialog(reportValue: String, then: (Boolean) -> Unit = {
        if (it) {
            unlock(reportValue) {
                postPluginUnlockedEvent(it)
            }
        } else {
            //ignored
        }
    }) {
        val dialog = (hostContext as IDialog).createDialog()
        val themesView = LayoutInflater.from(hostContext).inflate(R.layout.dialog_set_default_home_free_unlock, null)
        dialog.setContentView(themesView)
        // Not cancelable, so the back key cannot close it; the result comes only from the buttons.
        dialog.setCancelable(false)
        dialog.show()
        dialog.findViewById<View>(R.id.btn_negative)?.setOnClickListener {
            dialog.dismiss()
            then(false)
        }
        dialog.findViewById<View>(R.id.btn_positive)?.setOnClickListener {
            dialog.dismiss()
            // If the console is not an ITutorial, the positive button only dismisses and then is
            // never called.
            if (console is ITutorial) {
                console.goSetDefaultHomeApp(reportValue) {
                    then(it)
                }
            }
        }
    }

    /**
     * context is hostContext. Confirming sets awaitingLogin and posts a LoginRequestEvent, and
     * onUserLoggedIn finishes the unlock. Declining only dismisses, leaving awaitingLogin
     * unchanged.
     */
    private fun showLoginDialog() {
        AnalyticsHub.trackEventValue(context, "ULogin", "show")
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_log_in_to_unlock)
        dialog.show()
        dialog.findViewById<View>(R.id.btn_positive)!!.setOnClickListener {
            awaitingLogin = true //get user login success
            AnalyticsHub.trackEventValue(context, "ULogin", "click")
            EventBus.getDefault().post(LoginRequestEvent(4))
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_negative)!!.setOnClickListener {
            dialog.dismiss()
        }

    }

    /**
     * Shown when both slots hold unlocked plugins; needs a host that is both IDialog and
     * IConfigBridge, otherwise nothing happens. Choosing a theme or opening the store dismisses
     * it.
     */
    private fun showBothUnlockedDialog() {
        if (hostContext is IDialog && hostContext is IConfigBridge) {
            //unlocked both
            val d = hostContext.createDialog()
            d.setContentView(R.layout.dialog_both_plugins_unlocked)
            d.show()

            hostContext.displayThemes("dialog", d.findViewById(R.id.recyclerView)!!) {
                d.dismiss()
            }

            d.findViewById<View>(R.id.btn_more_themes)!!.setOnClickListener {
                (hostContext as IConfigBridge).store()
                d.dismiss()
            }
        }
    }

    /**
     * Spotlights the config button with a circle sized by the button's current width, which is 0
     * before layout. hostContext must be an Activity.
     */
    private fun showTutorial(then: () -> Unit = {}) {
        trackEvent("plugin", "tutorial")
        val size = pluginConsoleView.button.width.toFloat()
        val item = SimpleTarget.Builder(hostContext as Activity)
                .setPoint(pluginConsoleView.button)
                .setShape(Circle(size))
                .setTitle(hostContext.getString(R.string.tutorial_plugin_more_title))
                .setDescription(hostContext.getString(R.string.tutorial_plugin_more_content))
                .build()

        Spotlight.with(hostContext as Activity)
                .setOverlayColor(R.color.background)
                .setDuration(200)
                .setAnimation(DecelerateInterpolator(2f))
                .setTargets(item)
                .setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
                    override fun onEnded() {
                        then.invoke()
                    }

                    override fun onStarted() {

                    }
                })
                .setClosedOnTouchedOutside(true).start()
    }

    /**
     * A View can have only one parent, so adding contentView again without removing it first
     * throws.
     */
    override fun onStart() {
        log("onStart")
        val container = pluginConsoleView.content
        container.addView(contentView)
    }

    /**
     * isResumed is true from construction and is toggled only by resume and pause.
     */
    open fun resume() {
        log("onResume")
        isResumed = true
    }

    open fun pause() {
        log("onPause")
        isResumed = false
        isPaused = true
    }

    open fun start(then: () -> Unit) {
        log("start")
        pluginConsoleView.reload(then)
    }

    /**
     * Hides the lock, saves this slot's plugin id, hides the button and posts UnlockFinishedEvent.
     * Except for "premium", then receives the other slot number if that slot is still -1 (not
     * unlocked); otherwise the both-unlocked dialog shows. Example: slot 1 unlocks via "RU", slot
     * 2 is -1, so PluginUnlockedEvent(2) is posted. The slot-2 controller calls
     * unlock("theOther"), finds slot 1 already saved and shows the dialog, so the chain stops. By
     * default, purchases post the event directly and other reports go through requestUnlockAd.
     */
    open fun unlock(reportValue: String, then: (Int) -> Unit = {
        if (reportValue.contains("purchase")) {
            postPluginUnlockedEvent(it)
        } else {
            requestUnlockAd(it)
        }
    }) {
        trackEvent(reportValue, "unlock")

        val lockArea = pluginConsoleView.getLockArea()
        lockArea.visibility = View.GONE

        val i = PluginSettings(hostContext)
        i.putSlot(slot, plugin.getId())

        if ("premium" != reportValue) {
            val another = if (slot == 1) 2 else 1
            if (i.getSlot(another) == -1) { //if only one plugin is unlocked, unlock another plugin
                then(another)

            } else {
                //already unlock both
                trackEvent("unlock", "all")
                showBothUnlockedDialog()
            }
        }

        if (!previewMode) {
            pluginConsoleView.button.visibility = View.GONE
        }

        EventBus.getDefault().post(UnlockFinishedEvent(slot))

    }

    /**
     * id is the other slot. Its default plugin is applied for free when rewards are disabled;
     * otherwise an ad is shown, and APPLIED posts PluginUnlockedEvent(id) so that slot's
     * controller unlocks itself. An ad that could not be shown posts a LaunchRequest instead.
     */
    private fun requestUnlockAd(id: Int) {
        if (hostContext is IConfigBridge) {
            val reportValue = "unlock$id"
            val plugin = PluginFactory.getPreviewRes(hostContext.resources.getInteger(if (id == 1) R.integer.slot1_default_id else R.integer.slot2_default_id))
            val taskFree = settings.getBoolean(remoteKeys.rewardedNotEnabled)

            if (taskFree) {
                applyPluginForFree(hostContext, plugin)
            } else {
                hostContext.watchAdToUnlock(reportValue, "drawable://${plugin}", true) {
                    trackEvent("locked", "${reportValue}_${it}")

                    if (it == IConfigBridge.Status.APPLIED) {
                        postPluginUnlockedEvent(id)
                    } else if (it == IConfigBridge.Status.AD_NOT_DISPLAYED) {
                        EventBus.getDefault().post(LaunchRequest("epngt", reportValue != "plugin_free"))
                    } else {
                        if (reportValue == "plugin") {
                            if (hostContext is PurchaseManager) {
                                hostContext.requestPurchase(false, "tooManyVideos") {

                                }
                            }
                        }
                        //ignored
                    }
                }
            }
        }
    }

    /**
     * Fills the picker with every factory plugin and handles taps. Free or premium picks apply
     * directly. Otherwise purchase-only builds, free-apply, a recently failing ad or a failed ad
     * all lead to purchase or free apply, and a successful ad applies the pick.
     */
    private fun setupPluginList(view: RecyclerView, dialog: Dialog?) {
        val list = PluginFactory.getPlugins()

        pluginAdapter.setNewData(list)
        view.addItemDecoration(object : RecyclerView.ItemDecoration() {

            // 2 dp in pixels; at density 2 this is 4, giving a 4 px top gap and 2 px on each side,
            // so neighbouring items are 4 px apart.
            private val a = DisplayUtil.dip2px(hostContext, 2f)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = a.toInt()
                outRect.left = (a / 2).toInt()
                outRect.right = (a / 2).toInt()
            }

        })

        view.adapter = pluginAdapter
        view.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Clearing the dismiss listener set in openConfig stops the LaunchRequest from
                // being posted when the dialog closes after a pick.
                dialog?.setOnDismissListener {}
                val item: PluginItem? = pluginAdapter.getItem(position)
                if (item != null) {
                     if (item.isFree || isPremium()) {
                        trackEvent("config", "free_apply")
                        selectPluginFromCallback(item)
                    } else {
                        if (ProFeatures.purchaseOnly()) {
                            checkPurchaseStatus("selectWidget") {
                                if (it) {
                                    selectPluginFromCallback(item)
                                }
                            }
                            return
                        }

                        if (hostContext is IConfigBridge) {

                            trackEvent("config", "ep")

                            val taskFree = settings.getBoolean(remoteKeys.rewardedNotEnabled)

                            if (taskFree) {
                                hostContext.applyForFree("plugin$slot", "drawable://${item.getResId()}") {
                                    if (it == IConfigBridge.Status.APPLIED) {
                                        selectPluginFromCallback(item)
                                    }
                                }
                            } else {
                                val hadBeenFailing = configs.hasAdBeenFailing()
                                if (hadBeenFailing) {
                                    trackEvent("config", "goPremium2")
                                    log("had been failing")
                                    checkPurchaseStatus("selectWidget") {
                                        if (it) {
                                            selectPluginFromCallback(item)
                                        }
                                    }
                                } else {
                                    hostContext.watchAdToUnlock("plugin$slot", "drawable://${item.getResId()}", false) {
                                        trackEvent("config", it.toString())

                                        if (it == IConfigBridge.Status.APPLIED) {
                                            selectPluginFromCallback(item)
                                        } else if (it == IConfigBridge.Status.FAILED) {
                                            checkPurchaseStatus("selectWidget") {
                                                if (it) {
                                                    selectPluginFromCallback(item)
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // Asks the host to put the chosen plugin into this slot, then closes the picker.
            private fun selectPluginFromCallback(item: PluginItem) {
                trackEvent("select", item.getId().toString())

                if (selectListener != null) {
                    selectListener?.replacePlugin(slot, item.getId())
                } else {
                    if (console is PluginHost) {
                        console.replacePlugin(slot, item.getId())
                    }
                }
                dialog?.dismiss()
            }
        })

    }

    override val context: Context
        get() = hostContext

    open fun setThemeColor(themeColor: Int) {
        this.themeColor = themeColor
        pluginConsoleView.setTitleColor(themeColor)
    }

    open fun setConsoleColors(barColor: Int, backgroundColor: Int) {
        pluginConsoleView.onConsoleColorsChanged(barColor, backgroundColor)
    }

    /**
     * Returns the cached flag; it is not re-read from the host here.
     */
    fun isPremium() = premium

    /**
     * True only when the remote unlockWithoutReward flag is on and a subclass overrides
     * isUnlockRestricted to return true.
     */
    private fun isUnlockAllowed(): Boolean {
        return settings.getBoolean(remoteKeys.unlockWithoutReward) && isUnlockRestricted()
    }

    /**
     * Must run before any lock, unlock, tutorial or color call, since it assigns pluginConsoleView
     * and contentView. Preview mode uses a placeholder; otherwise the factory picks the view for
     * the console style. Returns the framed root view, while the subclass content is attached
     * later in onStart.
     */
    fun createPluginView(consoleStyle: Int): View {
        pluginConsoleView = if (previewMode) {
            PlaceholderConsoleView()
        } else {
            PluginConsoleFactory.create(consoleStyle)
        }
        pluginConsoleView.bind(this, consoleStyle, container)
        contentView = createView(pluginConsoleView.getContentView())
        return pluginConsoleView.view
    }

    /**
     * Builds the plugin's own UI for the given parent; the result is stored as contentView.
     */
    abstract fun createView(parent: ViewGroup): View

    /**
     * Does nothing in preview mode or when the host is not an IDialog. With the v2 flag, the
     * host's selector reports the chosen id and whether it came from a preview ad, and the slot is
     * replaced. Otherwise the legacy dialog shows the plugin grid (unless hidden), the themes, and
     * the premium button (hidden for premium or purchase-only).
     */
    override fun openConfig() {
        if (previewMode) {
            return
        }
        if (this.hostContext is IDialog) {
            trackEvent("config", "select")

            if (settings.getBoolean(remoteKeys.selectPluginsUseV2)) {
                if (hostContext is IConfigBridge) {
                    hostContext.selectPlugins(plugin.getId()) { id, fromPreviewAd ->
                        val (key, action) = if (fromPreviewAd) {
                            Pair(id.toString(), "preview")
                        } else {
                            Pair(id.toString(), "select")
                        }

                        trackEvent(action, key)

                        if (selectListener != null) {
                            selectListener?.replacePlugin(slot, id)
                        } else {
                            if (console is PluginHost) {
                                console.replacePlugin(slot, id)
                            } else {
                                return@selectPlugins
                            }
                        }
                    }
                }
            } else {
                val dialog = (hostContext as IDialog).createDialog()
                dialog.setContentView(R.layout.dialog_select_plugin)
                dialog.show()

                if (ProFeatures.pluginsHidden()) {
                    val layout = dialog.findViewById<View>(R.id.layout_plugins)!!
                    layout.visibility = View.GONE
                } else {
                    val layout = dialog.findViewById<View>(R.id.layout_plugins)!!
                    layout.visibility = View.VISIBLE
                    val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)!!
                    // Three columns in the legacy grid.
                    recyclerView.layoutManager = GridLayoutManager(hostContext, 3)
                    setupPluginList(recyclerView, dialog)
                }

                //themes
                if (hostContext is IConfigBridge) {
                    hostContext.displayThemes("PL4", dialog.findViewById(R.id.themeRv)!!) {
                        dialog.dismiss()
                    }
                } else {
                    dialog.findViewById<RecyclerView>(R.id.themeRv)!!.visibility = View.GONE
                }


                if (isPremium() || ProFeatures.purchaseOnly()) {
                    dialog.findViewById<View>(R.id.btn_go_premium)!!.visibility = View.GONE
                }

                // Any dismissal, including a theme pick, posts this request; only plugin picks
                // replace the listener first.
                dialog.setOnDismissListener { EventBus.getDefault().post(LaunchRequest("pnep")) }
            }
        }
    }

    /**
     * getPluginConsole and getConsole both return the same constructor console.
     */
    override fun getPluginConsole(): Console {
        return console
    }

    fun getConfigs(): InternalConfigs {
        return configs
    }

    fun getSettings(): RemoteConfigManager {
        return settings
    }

    fun getThemeColor(): Int {
        return themeColor
    }

    fun getSelectListener(): PluginHost? {
        return selectListener
    }

    fun getConsole(): Console {
        return console
    }

    /**
     * The log tag is the runtime subclass name, so each plugin logs under its own class.
     */
    private fun log(msg: String) {
        Logger.d(javaClass.simpleName, msg)
    }

    /**
     * Every event goes under the "PL4" category with the given key and value.
     */
    private fun trackEvent(key: String, value: String) {
        AnalyticsHub.trackEventWithParams(hostContext, "PL4", key, value)
    }

    /**
     * Each registered controller whose slot matches will call unlock("theOther").
     */
    private fun postPluginUnlockedEvent(it: Int) {
        EventBus.getDefault().post(PluginUnlockedEvent(it))
    }

    /**
     * Only a premium-on event is acted on; a premium-off event is ignored, so premium falls only
     * when tryLock recomputes it.
     */
    @Subscribe
    fun onPremiumChanged(event: PremiumChangedEvent) {
        if (event.isPremium()) {
            premium = event.isPremium()
            pluginAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        // awaitingLogin is cleared before unlocking so a repeated login event cannot unlock twice.
        if (event.user != null && awaitingLogin) {
            awaitingLogin = false
            AnalyticsHub.trackEventValue(context, "ULogin", "succeed")
            // The callback computes the other slot itself, posts its unlock, and then posts a
            // LaunchRequest.
            unlock("login") {
                postPluginUnlockedEvent(if (slot == 1) 2 else 1)
                EventBus.getDefault().post(LaunchRequest("login", false))
            }
        }
    }

    @Subscribe
    fun onPluginUnlocked(event: PluginUnlockedEvent) {
        // Events for other slots are ignored, which keeps a controller from reacting to the event
        // it just posted for the other slot.
        if (slot == event.slot) {
            unlock("theOther")
        }
    }

    /**
     * Shows the lock on every registered controller, whatever its slot, plugin, lockEnabled or
     * premium state.
     */
    @Subscribe
    fun lockPlugin(event: PluginLockEvent) {
        showLock()
    }

}
