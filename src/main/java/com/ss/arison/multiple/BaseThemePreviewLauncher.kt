package com.ss.arison.multiple

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.arison.R
import com.ss.arison.events.InputMethodChangeEvent
import com.ss.arison.configurable.DefaultConfigTerminalLauncher
import com.ss.berris.IPreview
import com.ss.berris.Toggleable
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.impl.ProFeatures
import config.RemoteConfigManager
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.utils.DisplayUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Base launcher that shows theme and keyboard preview overlays in theme_preview_container for
 * non-pro users and routes the user's choice through IConfigBridge.
 */
abstract class BaseThemePreviewLauncher : DefaultConfigTerminalLauncher(), IPreview {
    // Set when the user rejects a config change, so the next preview callback is ignored once.
    private var skipNextPreview = false

    open fun onPreviewPrepare() {}

    fun showConfigChangedPreview(apply: () -> Unit, restore: () -> Unit) {
        onPreviewPrepare()
        // onPreviewPrepare runs even for pro users, who never see the overlay.
        if (ProFeatures.isPro()) return

        AnalyticsHub.trackEvent(that, "config_changed_show")
        val container = findViewById<ViewGroup>(R.id.theme_preview_container)
        container.removeAllViews()

        val overlay = LayoutInflater.from(that)
            .inflate(R.layout.layout_config_preview_overlay, container, false)
        container.addView(overlay)
        // Empty listener consumes taps so they do not reach the views beneath the overlay.
        overlay.setOnClickListener { }

        overlay.findViewById<View>(R.id.btn_yes).setOnClickListener {
            AnalyticsHub.trackEvent(that, "config_changed_apply")
            container.removeView(overlay)
            apply.invoke()
        }
        overlay.findViewById<View>(R.id.btn_no).setOnClickListener {
            AnalyticsHub.trackEvent(that, "config_changed_no")
            // Marked before restore runs, since restoring the config triggers a preview callback
            // that should not open a new overlay.
            skipNextPreview = true
            restore.invoke()
            container.removeView(overlay)
        }
    }

    /**
     * Entry point for each preview string; the skip flag is cleared before any other check, so a
     * rejection suppresses exactly one callback even for pro users.
     */
    override fun accept(preview: String) {
        if (skipNextPreview) {
            skipNextPreview = false
            return
        }
        if (ProFeatures.isPro()) return
        if (getRemoteConfig().getBoolean(RemoteConfigManager.rewardedNotEnabledKey())) return

        val container = findViewById<ViewGroup>(R.id.theme_preview_container)
        container.removeAllViews()

        // Read before the suppression check, using a new RemoteConfigManager rather than
        // getRemoteConfig().
        val lockKeyboard = RemoteConfigManager().getBoolean(RemoteConfigManager.lockKeyboardKey())
        // The container is already cleared here, so a suppressed preview still removes any overlay
        // left from before.
        if (isPreviewSuppressed()) return

        if (lockKeyboard) {
            showLockKeyboardOverlay(container, preview)
        } else {
            showThemePreviewOverlay(container)
        }
    }

    private fun showThemePreviewOverlay(container: ViewGroup) {
        AnalyticsHub.trackEvent(that, "preview_show")
        val overlay = LayoutInflater.from(that)
            .inflate(R.layout.layout_theme_preview_overlay, container, false)
        container.addView(overlay)
        overlay.setOnClickListener { }

        overlay.findViewById<View>(R.id.btn_keep).setOnClickListener {
            AnalyticsHub.trackEvent(that, "preview_apply")
            container.removeView(overlay)
            selectPreviewColorTemplate()
        }
        overlay.findViewById<View>(R.id.btn_more).setOnClickListener {
            AnalyticsHub.trackEvent(that, "preview_more")
            (that as? IConfigBridge)?.displayThemes("tryMore")
            container.removeView(overlay)
        }
    }

    private fun selectPreviewColorTemplate() {
        (that as? IConfigBridge)?.selectColorTemplate("preview")
    }

    private fun showLockKeyboardOverlay(container: ViewGroup, t: String) {
        // Toggled only when this launcher also implements Toggleable; others show the overlay
        // without it.
        if (this is Toggleable) {
            toggle()
        }
        AnalyticsHub.trackEvent(that, "lock_keyboard_show")
        val overlay = LayoutInflater.from(that)
            .inflate(R.layout.layout_keyboard_locked_overlay, container, false)
        container.addView(overlay)

        overlay.findViewById<View>(R.id.btn_yes).setOnClickListener {
            AnalyticsHub.trackEvent(that, "lock_keyboard_apply")
            (that as? IConfigBridge)?.watchAdToUnlock(
                "applyKeyboard",
                t,
                false
            ) { status ->
                log("ep-> $status")
                when (status) {
                    IConfigBridge.Status.APPLIED -> {
                        selectPreviewColorTemplate()
                    }

                    else -> {
                        showApplyKeyboardPopup(t)
                    }
                }
            }
            // The overlay is removed right away; the unlock result arrives later through the
            // callback.
            container.removeView(overlay)
        }
        overlay.findViewById<View>(R.id.btn_no).setOnClickListener {
            AnalyticsHub.trackEvent(that, "lock_keyboard_cancel")
            showApplyKeyboardPopup(t)
            container.removeView(overlay)
        }
    }

    private fun showApplyKeyboardPopup(t: String) {
        // Both styles are read before the restore below, so currentStyle still holds the style
        // that was being tried and can be reapplied if the unlock succeeds.
        val currentStyle = configurations.currentKeyboardStyle
        val restoredStyle = configurations.restoredKeyboardStyle

        // Reverts to the restored keyboard while the popup is shown; only an APPLIED unlock status
        // brings currentStyle back.
        applyKeyboardStyle(restoredStyle)

        val container = findViewById<ViewGroup>(R.id.theme_preview_container)
        container.removeAllViews()

        val popup = LayoutInflater.from(that)
            .inflate(R.layout.layout_popup_apply_keyboard, container, false)

        popup.findViewById<View>(R.id.btn_apply).setOnClickListener {
            container.removeAllViews()
            AnalyticsHub.trackEvent(that, "lock_keyboard_apply2")
            (that as? IConfigBridge)?.watchAdToUnlock(
                "applyKeyboard",
                t,
                false
            ) { status ->
                log("ep-> $status")
                when (status) {
                    IConfigBridge.Status.APPLIED -> {
                        applyKeyboardStyle(currentStyle)
                    }

                    else -> {
                        selectPreviewColorTemplate()
                    }
                }
            }
        }

        val dialogBar = popup.findViewById<View>(R.id.dialog_bar)
        val params = dialogBar.layoutParams as ViewGroup.MarginLayoutParams
        val input = findViewById<View>(R.id.inputAnchor)
        val location = IntArray(2)
        input.getLocationOnScreen(location)
        // Anchors the dialog bar 30dp above the input's on-screen top; e.g. an input at y=1800 on
        // a 3x density screen gives topMargin 1800-90=1710 px.
        params.topMargin = location[1] - DisplayUtil.dip2px(that, 30f).toInt()

        dialogBar.layoutParams = params
        container.addView(popup)
        popup.setOnClickListener {
            container.removeAllViews()
            selectPreviewColorTemplate()
        }
    }

    private fun applyKeyboardStyle(raw: String) {
        // Expects a JSON object with all six keys; a missing key or malformed text throws
        // JSONException, and settings already written before the failure stay changed.
        val obj = JSONObject(raw)
        configurations.setDisplaySymbols(obj.getBoolean("displaySymbols"))
        configurations.setKeyboardStyle(obj.getInt("keyboardStyle"))
        configurations.keyboardTextColor = obj.getInt("keyboardTextColor")
        configurations.keyboardBackground = obj.getInt("keyboardBackground")
        configurations.setKeyboardLayout(obj.getInt("height"))
        configurations.keyboardButtonColor = obj.getInt("keyboardButtonColor")
        // Broadcasts the change after every field is set so listeners see one consistent keyboard
        // configuration.
        EventBus.getDefault().post(InputMethodChangeEvent(0))
    }
}
