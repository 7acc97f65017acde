/*
 * Shows a preview of an item and offers ways to get it: watching a rewarded ad to earn points,
 * buying it, or cancelling. The caller passes a result callback to showThen, which stores it and
 * then calls showContent. showContent picks a layout from the "from" tag, fills in the preview and
 * plugin images, and wires the buttons. Ad rewards, purchases and button clicks write the shared
 * status field and then call onDismiss. onDismiss turns that status into the value sent to the
 * callback, or first hands off to the apply-for-free campaign or an interstitial ad.
 */
package com.ss.berris.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import billing.BasePluginDialog;
import billing.BillingSkus;
import billing.PurchaseFlow;
import billing.Tracker;

import com.ss.a2is.sylas.pro.R;
import com.ss.arison.plugins.PluginFactory;
import com.ss.arison.plugins.PluginSettings;
import com.ss.berris.PurchaseManager;
import com.ss.berris.impl.AppSettings;
import com.ss.common.WrapImageLoader;
import com.ss.common.ads.AbsInterstitialAd;
import com.ss.views.CodingTextView;

import config.RemoteConfigManager;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import indi.shinado.piping.bridge.IConfigBridge;
import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.utils.DisplayUtil;

public class PreviewDialog extends BasePluginDialog {

    private AbsInterstitialAd adHandler;
    private final String preview;
    /**
     * Shared outcome state: written by onLoading, onRewarded, setStatus and the button handlers,
     * and read by onDismiss to decide what the callback receives.
     */
    private IConfigBridge.Status status = IConfigBridge.Status.NONE;

    /**
     * Keeps the "apply_4_free" campaign counters used by isDisplayLimitReached and
     * showApplyForFree.
     */
    private final InternalConfigs configs;

    public PreviewDialog(Activity activity, String from, String preview) {
        this(activity, from, preview, false);
    }

    /**
     * noAd goes only to the base class; adAllowed is set to true here whatever noAd is, and only
     * disableAds clears it.
     */
    public PreviewDialog(Activity activity, String from, String preview, boolean noAd) {
        super(activity, from, noAd);
        this.preview = preview;
        this.configs = new InternalConfigs(activity);
        this.adAllowed = true;
    }

    /**
     * An id of -1 means no plugin is stored for the slot, so the slot's default resource integer
     * is used instead. For example, slot 2 with id -1 gives R.integer.slot2_default_id, while slot
     * 1 with id 7 stays 7.
     */
    private int resolveSlotId(int slot, int id) {
        return id == -1 ? (getContext().getResources().getInteger(slot == 1 ? R.integer.slot1_default_id : R.integer.slot2_default_id)) : id;
    }

    public final String getPreview() {
        return preview;
    }

    /**
     * Each button lookup is null-checked because the layouts chosen in showContent do not all
     * contain every button.
     */
    public final void bindButtons() {
        View v = findViewById(R.id.btn_earn_points);
        if (null != v) {
            v.setOnClickListener(v1 -> earnPoints());
        }

        v = findViewById(R.id.btn_go_premium);
        if (null != v) {
            // Only a single or VIP purchase marks the status PURCHASED and dismisses the dialog;
            // any other result leaves the dialog open.
            v.setOnClickListener(v1 -> PurchaseFlow.Companion.launch(getActivity(), getFrom(), result -> {
                if (result == PurchaseManager.PurchaseResult2.PURCHASED_SINGLE || result == PurchaseManager.PurchaseResult2.PURCHASED_VIP) {
                    status = IConfigBridge.Status.PURCHASED;
                    onDismiss();
                }
                return Unit.INSTANCE;
            }));
        }

        setAdsVisible(false);

        v = findViewById(R.id.btn_cancel);
        if (null != v) {
            v.setOnClickListener(v1 -> onDismiss());
        }
    }

    protected final void setStatus(IConfigBridge.Status status) {
        this.status = status;
    }

    /**
     * Maps the status to the callback value. PURCHASED, FAILED and CAMPAIGN_DISPLAYED pass
     * straight through. APPLIED passes through when the remote ad flag is off. Any other status
     * goes to the free-apply campaign if shouldShowAds allows it, or returns AD_NOT_DISPLAYED when
     * the flag is off. The cases left over fall through to reportStatus.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        log("on dismiss -> " + status);
        if (status == IConfigBridge.Status.PURCHASED) {
            callback.invoke(status);
            return;
        }

        log("showAds: " + status);
        RemoteConfigManager remoteConfigManager = new RemoteConfigManager();
        // The remote flag is read again on every dismiss, so a config change takes effect the next
        // time the dialog closes.
        boolean showAdCampaign = remoteConfigManager.getBoolean(RemoteConfigManager.Companion.getShouldDisplayAdNotEarningPts());

        if (status == IConfigBridge.Status.APPLIED) {
            if (!showAdCampaign) {
                callback.invoke(IConfigBridge.Status.APPLIED);
                return;
            }
        } else if (status == IConfigBridge.Status.FAILED) {
            callback.invoke(IConfigBridge.Status.FAILED);
            return;
        } else if (status == IConfigBridge.Status.CAMPAIGN_DISPLAYED) {
            callback.invoke(status);
            return;
        } else if (shouldShowAds()) {
            showApplyForFree();
            return;
        } else if (!showAdCampaign) {
            callback.invoke(IConfigBridge.Status.AD_NOT_DISPLAYED);
            return;
        }

        reportStatus();

    }

    @Override
    public void onLoading() {
        // Set before the base loading work, so a dismiss while the ad loads takes the non-applied
        // branches in onDismiss.
        status = IConfigBridge.Status.LOADING;
        super.onLoading();
    }

    @Override
    public void onRewarded() {
        status = IConfigBridge.Status.REWARDED;
        // For keyboard apply, the reward alone counts as applying, and the dialog closes at once.
        if (Intrinsics.areEqual("applyKeyboard", getFrom())) {
            status = IConfigBridge.Status.APPLIED;
            onDismiss();
        } else if (Intrinsics.areEqual("removeAd", getFrom())) {
            // Shows a confirmation whose text includes a remote-config count (default five), then
            // reports APPLIED.
            final Dialog dialog = new Dialog(getContext(), R.style.MGDialog);
            dialog.setContentView(R.layout.dialog_ads_removed_by_ads);
            dialog.show();
            final TextView adRemovedTV = dialog.findViewById(R.id.console_ad_removed_tv);
            final RemoteConfigManager remoteConfigManager = new RemoteConfigManager();
            adRemovedTV.setText(Html.fromHtml(getContext().getString(R.string.msg_console_ad_removed, remoteConfigManager.getIntWithLocale(getContext(), RemoteConfigManager.Companion.getNumberToLuckyDraw(), RemoteConfigManager.Companion.getDefaultFive()))));
            final View button = dialog.findViewById(R.id.btn_ok);
            button.setOnClickListener(new DismissListener(dialog));
            status = IConfigBridge.Status.APPLIED;
            onDismiss();
        } else {
            // Unless auto-apply is enabled remotely, the user must confirm. The earn button is
            // disabled while the hint types out, and enableButton later turns it into an apply
            // button.
            if (!new RemoteConfigManager().getBoolean(RemoteConfigManager.Companion.getEpAutoApply())) {
                View v = findViewById(R.id.btn_earn_points);
                if (null != v) v.setEnabled(false);

                CodingTextView codingTextView = (CodingTextView) findViewById(R.id.hint_ctv);

                if (null != codingTextView) {
                    codingTextView
                            .startTyping(getContext().getString(R.string.ready_to_apply), CodingTextView.Mode.defaultMode(), () -> enableButton(R.string.apply));
                } else {
                    // With no hint view there is nothing to wait for, so the apply button is
                    // enabled at once.
                    enableButton(R.string.apply);
                }
            } else {
                status = IConfigBridge.Status.APPLIED;
                onDismiss();
            }
        }
    }

    /**
     * All three must hold: ads allowed, the source not in the excluded list, and the remote flag
     * (default true). For example, "plugin1" with defaults gives true, while "EP" always gives
     * false.
     */
    public boolean shouldShowAds() {
        String[] forbidden = new String[]{"keyboard", "unlock1", "unlock2", "EP", "removeAd"};
        return adAllowed
                && !ArraysKt.contains(forbidden, getFrom())
                && new RemoteConfigManager().getBooleanWithLocale(getContext(), RemoteConfigManager.Companion.getEnableApplyThemeFree(), true);
    }

    /**
     * Returns this so the call can be chained before showThen.
     */
    public final PreviewDialog disableAds() {
        this.adAllowed = false;
        return this;
    }

    public void showContent() {
        Tracker.Companion.logEvent(getActivity(), "f_" + getFrom() + "_show");
        // Once the stored campaign count reaches its remote maximum, no dialog is shown and the
        // campaign runs instead.
        if (shouldShowAds() && isDisplayLimitReached()) {
            showApplyForFree();
            return;
        }

        int layoutId;

        // A switch on a String throws on null, so getFrom must be non-null here. Unknown tags fall
        // back to the themes layout.
        switch (getFrom()) {
            case "keyboard":
                layoutId = R.layout.dialog_earn_point_4_keyboard;
                break;
            case "unlock1":
            case "unlock2":
                layoutId = R.layout.dialog_earn_point_4_the_other_plugin;
                break;
            case "plugin2":
            case "plugin1":
                layoutId = R.layout.dialog_earn_point_4_plugins_v3;
                break;
            case "removeAd":
                layoutId = R.layout.dialog_remove_ad_by_ad;
                break;
            case "applyKeyboard":
                layoutId = R.layout.dialog_loading_rewarded_ads;
                break;
            case "EP":
                layoutId = R.layout.dialog_earn_point_to_unlock;
                break;
            default:
                layoutId = R.layout.dialog_earn_point_4_themes;
                break;
        }

        setContentView(layoutId);

        if ("removeAd".equals(getFrom())) {
            TextView textView = (TextView) findViewById(R.id.watch_ad_tv);
            if (null != textView) {
                final Resources res = getContext().getResources();
                final RemoteConfigManager remoteConfigManager = new RemoteConfigManager();
                textView.setText(Html.fromHtml(res.getString(R.string.remove_ads_by_watching_ads, remoteConfigManager.getIntWithLocale(getContext(), RemoteConfigManager.Companion.getNumberToLuckyDraw(), RemoteConfigManager.Companion.getDefaultFive()))));
            }
        }

        ImageView view = (ImageView) findViewById(R.id.theme_screenshot);
        if (view != null) {
            WrapImageLoader.getInstance().displayImage(getPreview(), view);

            // Starts 100dp to the left and slides to its resting place with a fade to full opacity
            // over 300 ms.
            view.setTranslationX(DisplayUtil.dip2px(getContext(), -100f));
            view.animate().alpha(1f).translationX(0f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        }

        if (Intrinsics.areEqual(getFrom(), "EP")) {
            TextView tv = (TextView) findViewById(R.id.hint_tv);
            if (tv != null) {
                tv.setText(Html.fromHtml(getContext().getString(R.string.unlock_widget_watching_ad, BillingSkus.SkuIds.getWidgetUnlockValue())));
            }
        }

        // Plugin layouts draw the current wallpaper and the other slot's plugin behind the
        // preview, to show how it will look.
        if (ArraysKt.contains(new String[]{"plugin1", "plugin2", "unlock1", "unlock2"}, getFrom())) {
            AppSettings appSettings = new AppSettings(getActivity());
            String wallpaperSource = appSettings.getWallpaper(getActivity().getPackageName());
            PluginSettings settings = new PluginSettings(getActivity());

            ImageView wallpaper = (ImageView) findViewById(R.id.wallpaper);

            // The stored wallpaper is either a colour integer or an image source; if it cannot be
            // parsed as an int, it is loaded as an image instead.
            try {
                int color = Integer.parseInt(wallpaperSource);

                if (wallpaper != null) {
                    wallpaper.setImageDrawable(new ColorDrawable(color));
                }
            } catch (Exception error) {
                WrapImageLoader.getInstance().displayImage(wallpaperSource, wallpaper);
            }

            int slot = 1;
            ImageView pluginView1;
            ImageView pluginView2;
            float offset = 100f;

            // For slot-1 sources, the preview goes into the plugin1 view and slides in from the
            // left, while the plugin2 view shows slot 2's current plugin. Otherwise the roles and
            // slide direction are mirrored.
            if(Intrinsics.areEqual("plugin1", getFrom()) || Intrinsics.areEqual("unlock1", getFrom())){
                pluginView1 = (ImageView) findViewById(R.id.plugin2);
                pluginView2 = (ImageView) findViewById(R.id.plugin1);
                offset = -100f;
                slot = 2;
            }else {
                pluginView1 = (ImageView) findViewById(R.id.plugin1);
                pluginView2 = (ImageView) findViewById(R.id.plugin2);
            }
            int pluginId = resolveSlotId(slot, settings.getSlot(slot));
            // Not null-checked, so these four layouts must contain both plugin views.
            pluginView1.setImageResource(PluginFactory.INSTANCE.getPreviewRes(pluginId));

            WrapImageLoader.getInstance().displayImage(getPreview(), pluginView2);

            pluginView2.setTranslationX(DisplayUtil.dip2px(getContext(), offset));
            pluginView2.animate().alpha(1f).translationX(0f).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        }

        bindButtons();
        initViews();

        // Keyboard apply skips the tap and starts earning as soon as the content is shown.
        if (Intrinsics.areEqual("applyKeyboard", getFrom())) {
            earnPoints();
        }
    }

    /**
     * @param then callback that receives the resulting status
     */
    public final void showThen(Function1<? super IConfigBridge.Status, Unit> then) {
        callback = then;
        showContent();
    }

    /**
     * Compares the stored count for "apply_4_free" with a remote maximum (default 2). For example,
     * a count of 2 against a maximum of 2 means the limit is reached.
     */
    private boolean isDisplayLimitReached() {
        int displayCount = configs.getCampaignDisplayTimes("apply_4_free");
        RemoteConfigManager remoteConfigManager = new RemoteConfigManager();
        int maxDisplayTimes = remoteConfigManager.getIntWithLocale(getContext(), RemoteConfigManager.Companion.getApplyThemeFreeMax(), 2);
        return displayCount >= maxDisplayTimes;
    }

    /**
     * Handles the apply-for-free campaign.
     */
    private void showApplyForFree() {

        // Only APPLIED is forwarded and records the campaign time; every other campaign result
        // becomes AD_NOT_DISPLAYED.
        new ProductPurchase(getActivity(), getFrom(), preview).start(false, it -> {
            log("apply4free -> " + it);
            if (it == IConfigBridge.Status.APPLIED) {
                callback.invoke(IConfigBridge.Status.APPLIED);
                configs.updateCampaignLastDisplayTime("apply_4_free");
            } else {
                callback.invoke(IConfigBridge.Status.AD_NOT_DISPLAYED);
            }
            return Unit.INSTANCE;
        });

    }

    /**
     * With no ad handler the value stays null and the status is reported. The status is held back
     * here only when show returns the default id.
     */
    private void reportStatus() {
        Integer value = null;
        if (null != adHandler) {
            value = adHandler.show(new AbsInterstitialAd.AdShowCallback() {
            });
        }

        if (value == null || value != AbsInterstitialAd.Companion.getDefaultId()) {
            callback.invoke(status);
        }
    }

    /**
     * Types the label into the button text view, then re-enables the earn button and makes its
     * next click apply. If the layout has no button text view, nothing changes.
     */
    public final void enableButton(int textRes) {
        CodingTextView codingTextView = (CodingTextView) findViewById(R.id.button_ctv);
        if (null != codingTextView) {
            codingTextView
                    .startTyping(getContext().getString(textRes), CodingTextView.Mode.defaultMode(), () -> {
                        View v = findViewById(R.id.btn_earn_points);
                        if (null != v) v.setEnabled(true);
                        v = findViewById(R.id.btn_earn_points);
                        if (null != v) v.setOnClickListener(v1 -> {
                            status = IConfigBridge.Status.APPLIED;
                            onDismiss();
                        });
                    });
        }
    }

    /**
     * Checked first in shouldShowAds; only disableAds sets it to false.
     */
    private boolean adAllowed = true;
    /**
     * Starts as the shared no-op so onDismiss can run before showThen without a null check.
     */
    private Function1<? super IConfigBridge.Status, Unit> callback = NoOpCallback.INSTANCE;
}
