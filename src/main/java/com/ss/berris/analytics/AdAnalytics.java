/*
 * Turns ad lifecycle callbacks into analytics records. Each public log method picks an event kind
 * and hands it to logEvent. logEvent writes a debug line and, when a context exists, sends an
 * "AL2" event through AnalyticsHub, with the placement label as the value and the event kind as
 * the extra. The ById variants first turn a numeric placement id into that label through the
 * shared ids instance. Only logSucceed and logFail touch the stored failure counter, and each
 * creates a fresh InternalConfigs per call; with a null context they only write the debug line.
 */
package com.ss.berris.analytics;

import android.content.Context;

import com.ss.berris.ads.AdConfig;
import com.ss.common.Logger;

import indi.shinado.piping.config.InternalConfigs;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Logs ad lifecycle events per placement, both locally and to the analytics hub as "AL2" events,
 * and counts failed ad loads in a row (InternalConfigs' ad failed counting; a loaded ad resets it).
 */
public final class AdAnalytics {

    /**
     * Single shared AdIds instance; the marker constructor only delegates to the private one, so
     * null is the expected argument.
     */
    public static final AdIds ids = new AdIds(null);
    private static final String premiumDialogTag = "GoPremiumDialog";
    private static final String rewardTag = "RewardIT";

    /**
     * May be null; every use is guarded, and a null context drops both hub tracking and failure
     * counting.
     */
    private final Context context;

    public AdAnalytics(Context context) {
        this.context = context;
    }

    public void logSucceed(String id) {
        logEvent(id, "succeed");
        if (context != null) new InternalConfigs(context).setAdFailedCounting(0);
    }

    public void logSucceedById(int adId) {
        logSucceed(ids.resolveName(adId));
    }

    public void logTriggerById(int adId) {
        logTrigger(ids.resolveName(adId));
    }

    public void logTrigger(String id) {
        logEvent(id, "trigger");
    }

    /**
     * The hub receives event "AL2", value id and extra value, so the label comes first and the
     * kind second; for premium users AnalyticsHub only writes its own debug line, so no listener
     * sees the event.
     */
    public void logEvent(String id, String value) {
        Logger.d("AdLogs", id + "_" + value);
        Context ctx = context;
        if (ctx != null) AnalyticsHub.trackEventWithParams(ctx, "AL2", id, value);
    }

    public void logCallShowById(int adId) { logCallShow(ids.resolveName(adId)); }
    public void logCallShow(String id) { logEvent(id, "callShow"); }

    public void logClickById(int adId) { logClick(ids.resolveName(adId)); }
    public void logClick(String id) { logEvent(id, "click"); }

    public void logDisplayById(int adId) { logDisplay(ids.resolveName(adId)); }
    public void logDisplay(String id) { logEvent(id, "display"); }

    public void logDisOnRById(int adId) { logDisOnR(ids.resolveName(adId)); }
    public void logDisOnR(String id) { logEvent(id, "disOnR"); }

    public void logFailById(int adId, String error) { logFail(ids.resolveName(adId), error); }
    /**
     * The error text is not forwarded; only the "fail" event is recorded, and the failure counted.
     */
    public void logFail(String id, String error) {
        logEvent(id, "fail");
        if (context != null) {
            InternalConfigs configs = new InternalConfigs(context);
            // Adds exactly one to the stored value, e.g. a stored 2 becomes 3, and the next
            // logSucceed sets it back to 0.
            configs.setAdFailedCounting(configs.getAdFailedCounting() + 1);
        }
    }

    public void logInstanceNullById(int adId) { logInstanceNull(ids.resolveName(adId)); }
    public void logInstanceNull(String id) { logEvent(id, "instanceNull"); }

    public void logLoadById(int adId) { logLoad(ids.resolveName(adId)); }
    public void logLoad(String id) { logEvent(id, "load"); }

    public void logNotAvailableById(int adId) { logNotAvailable(ids.resolveName(adId)); }
    public void logNotAvailable(String id) { logEvent(id, "notAvailable"); }

    public void logNotReadyById(int adId) { logNotReady(ids.resolveName(adId)); }
    public void logNotReady(String id) { logEvent(id, "notReady"); }

    public void logPausedById(int adId) { logPaused(ids.resolveName(adId)); }
    public void logPaused(String id) { logEvent(id, "paused"); }

    public void logRestoreFById(int adId) { logRestoreF(ids.resolveName(adId)); }
    public void logRestoreF(String id) { logEvent(id, "restoreF"); }

    public static final class AdIds {

        private AdIds() { }

        public AdIds(DefaultConstructorMarker marker) {
            this();
        }

        public final String getPremiumDialogTag() { return premiumDialogTag; }
        public final String getRewardTag() { return rewardTag; }

        // Maps an ad placement id to its log label, falling back to the number itself
        public final String resolveName(int adId) {
            // The map is rebuilt from AdConfig on every call, so it follows the current config
            // ids; if two getters return the same id, mapOf keeps the later pair, so that label
            // wins. An id that is not in the map, say 42, comes back as "42".
            String resolvedName = MapsKt.mapOf(
                    TuplesKt.to(AdConfig.adConfig.getPremiumDialogId(), getPremiumDialogTag()),
                    TuplesKt.to(AdConfig.adConfig.getResumeId(), "resume"),
                    TuplesKt.to(AdConfig.adConfig.getRewardId(), getRewardTag()),
                    TuplesKt.to(AdConfig.adConfig.getExitInterstitialId(), "ExitInt"),
                    TuplesKt.to(AdConfig.adConfig.getApplyId(), "apply"),
                    TuplesKt.to(AdConfig.adConfig.getPreviewId(), "preview"),
                    TuplesKt.to(AdConfig.adConfig.getCpFeedPreviewId(), "cpFeedPrv"),
                    TuplesKt.to(AdConfig.adConfig.getOpenAdId(), "openAd"),
                    TuplesKt.to(AdConfig.adConfig.getArisPageId(), "ArisPage"),
                    TuplesKt.to(AdConfig.adConfig.getConfigId(), "config"),
                    TuplesKt.to(AdConfig.adConfig.getWindowId(), "window"),
                    TuplesKt.to(AdConfig.adConfig.getBannerId(), "banner"),
                    TuplesKt.to(AdConfig.adConfig.getCpFeedId(), "cpFeed")
            ).get(adId);
            if (resolvedName != null) return resolvedName;
            return String.valueOf(adId);
        }
    }
}
