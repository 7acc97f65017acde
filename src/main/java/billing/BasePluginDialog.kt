package billing

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.ss.a2is.sylas.pro.R
import com.ss.berris.ads.AdConfig
import com.ss.berris.impl.AppSettings
import com.ss.common.Logger
import com.ss.common.ads.AdsProvider
import com.ss.common.ads.RewardVideoListener
import indi.shinado.piping.bridge.IConfigBridge

/**
 * A dialog that offers an item (a plugin, a tutorial step, a preview) which the user gets by
 * watching a rewarded video, or at once when the pro features are open (isUnlocked). It wraps a
 * Dialog: subclasses set its content, find its views and show it through this class.
 *
 * Hooks: onRewarded when the item was earned (by default onConfirm, which applies it and closes);
 * onLoading when a video starts loading; onClose for the close button; onCancel when the dialog
 * is cancelled (back key, outside touch); onDismiss when the dialog goes, or to close it.
 *
 * With setUpActions, show wires the standard buttons the subclass left unset: btn_earn_points
 * (earnPoints), btn_close and btn_cancel (onClose).
 */
abstract class BasePluginDialog @JvmOverloads constructor(
        val activity: Activity,
        val from: String,
        useDarkTheme: Boolean = false,
        themeRes: Int = R.style.MGDialog,
        private val setUpActions: Boolean = true
) {

    /**
     * A themeRes of 0 means none was given, so MGDialog is used.
     */
    private val dialog = Dialog(activity, if (themeRes != 0) themeRes else R.style.MGDialog)
    /**
     * Set just before a dismiss made by dismissTutorial or onDismiss. The dismiss listener then
     * skips onDismiss once and clears the flag, so onDismiss is not run a second time.
     */
    private var closingByHook = false

    val context: Context
        get() = dialog.context

    init {
        // Only the dim behind the dialog changes; the dialog's own style stays the same.
        if (useDarkTheme) dialog.window?.setDimAmount(0.8f)
        dialog.setOnCancelListener { onCancel() }
        dialog.setOnDismissListener {
            if (closingByHook) closingByHook = false else onDismiss()
        }
    }

    fun setContentView(layoutRes: Int) {
        dialog.setContentView(layoutRes)
    }

    fun findViewById(id: Int): View? = dialog.findViewById(id)

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        dialog.setCanceledOnTouchOutside(cancel)
    }

    /**
     * Subclasses set the content before calling show, since the buttons are looked up in it.
     */
    fun show() {
        initViews()
    }

    /**
     * Wires the standard buttons (with setUpActions) that have no click listener yet, and shows
     * the dialog.
     */
    fun initViews() {
        if (setUpActions) {
            // A listener a subclass already set is kept; only buttons without one get the default.
            findViewById(R.id.btn_earn_points)?.let { if (!it.hasOnClickListeners()) it.setOnClickListener { earnPoints() } }
            for (id in intArrayOf(R.id.btn_close, R.id.btn_cancel)) {
                findViewById(id)?.let { if (!it.hasOnClickListeners()) it.setOnClickListener { onClose() } }
            }
        }
        // Calling it again while the dialog shows only wires any new buttons.
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * Closes the dialog; onDismiss follows.
     */
    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Closes the dialog without onDismiss (the item was applied).
     */
    fun dismissTutorial() {
        // Does nothing when the dialog is hidden, so the flag is never left set without a dismiss
        // to clear it.
        if (dialog.isShowing) {
            closingByHook = true
            dialog.dismiss()
        }
    }

    /**
     * Shows or hides the dialog's ad area (ads_container), if it has one.
     */
    fun setAdsVisible(visible: Boolean) {
        findViewById(R.id.ads_container)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The pro features are open, so items need no video.
     */
    fun isUnlocked(): Boolean = AppSettings(activity).isPro

    fun log(message: String) {
        Logger.d(from, message)
    }

    fun earnPoints() {
        watchAd()
    }

    /**
     * Earns the item with a rewarded video: onRewarded only when the ad network granted the
     * reward; at once when the item is unlocked.
     */
    fun watchAd() {
        // Unlocked users get the item at once, and onLoading is not called.
        if (isUnlocked()) {
            onRewarded()
            return
        }
        onLoading()
        val ad = AdsProvider.rewarded()
        // With no rewarded ad to load, only a log line follows onLoading.
        if (ad == null) {
            log("no rewarded video")
            return
        }
        // The reward can be reported before the ad closes, so it is remembered here and acted on
        // in onClosed.
        var rewarded = false
        ad.load(activity, AdConfig.getAdUnitId(activity, AdConfig.getRewardVideo()), object : RewardVideoListener() {
            override fun onLoaded() {
                if (!ad.show(activity)) log("rewarded video not shown")
            }

            override fun onFailed(msg: String?) {
                log("rewarded video failed: $msg")
            }

            override fun onRewarded() {
                rewarded = true
            }

            // The ad is released on every close, and onRewarded runs only if the reward was
            // granted before that.
            override fun onClosed() {
                ad.release(activity)
                if (rewarded) this@BasePluginDialog.onRewarded()
            }
        })
    }

    /**
     * Gets the item through the host's free way (IConfigBridge.applyForFree), or a video when the
     * host has none; applies it (onConfirm) when granted.
     */
    fun unlockForFree() {
        // A host that is not an IConfigBridge falls back to a rewarded video.
        val host = activity as? IConfigBridge
        if (host == null) {
            watchAd()
            return
        }
        host.applyForFree(from, "") {
            // Any status but APPLIED leaves the dialog as it is.
            if (it == IConfigBridge.Status.APPLIED) onConfirm()
        }
    }

    /**
     * A rewarded video starts loading.
     */
    open fun onLoading() {
        log("loading rewarded video")
    }

    open fun onRewarded() {
        onConfirm()
    }

    /**
     * Applies the item; by default just closes.
     */
    open fun onConfirm() {
        dismiss()
    }

    open fun onClose() {
        dismiss()
    }

    open fun onCancel() {
    }

    /**
     * Called when the dialog goes; calling it closes the dialog (once) when it still shows.
     */
    open fun onDismiss() {
        // Reached from the dismiss listener, the dialog is already hidden, so this does nothing.
        // Called directly, it closes the dialog and the flag keeps it from running again.
        if (dialog.isShowing) {
            closingByHook = true
            dialog.dismiss()
        }
    }
}
