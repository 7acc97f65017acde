package com.ss.berris.impl;

import android.content.Context;

/**
 * Build and edition switches of this flavour. {@link #enabled} is forced off by the Application at
 * every start.
 */
public class ProFeatures {

    /**
     * Public and mutable. Every pro switch below reads it, so changing it changes all of them at
     * once.
     */
    public static boolean enabled;

    public static boolean isTestBuild() {
        return false;
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * The pro edition: the {@link #enabled} flag, which the Application forces off.
     */
    public static boolean isPro() {
        return enabled;
    }

    /**
     * Built as the pro edition (the same flag as isPro).
     */
    public static boolean isProBuild() {
        return isPro();
    }

    /**
     * Sign in at once instead of first showing the login-premium dialog: not in this edition.
     */
    public static boolean shouldLoginDirectly() {
        return false;
    }

    /**
     * The store page of an app, to which its package name is appended.
     */
    public static String getStoreUrlPrefix() {
        // Ends with "id=" so the package name can be appended as is.
        return "https://play.google.com/store/apps/details?id=";
    }

    /**
     * Share links carry no referrer (invitation code or encrypted script): not in this edition.
     */
    public static boolean isReferrerDisabled() {
        return false;
    }

    /**
     * How this edition is named in the analytics: "pro" or "free".
     */
    public static String getTrackingLabel() {
        // The label follows the enabled flag and can differ from run to run.
        return isPro() ? "pro" : "free";
    }

    /**
     * Whether the pro features are unlocked: the same flag as {@link #isPro()}.
     */
    public static boolean isProUnlocked() {
        return enabled;
    }

    /**
     * The agent profile of this flavour, named in its package (com.ss.a2is.&lt;profile&gt;.pro),
     * e.g. "sylas".
     */
    public static String getProfileName(Context context) {
        String[] parts = context.getPackageName().split("\\.");
        // Example: com.ss.a2is.sylas.pro gives "sylas". A package of fewer than four parts gives
        // "".
        return parts.length > 3 ? parts[3] : "";
    }

    /**
     * Premium edition switch, the same flag as {@link #isPro()}.
     */
    public static boolean isPremium() {
        return enabled;
    }

    /**
     * Whether paid items can only be bought (no ad or free unlock routes); not in this flavour.
     */
    public static boolean purchaseOnly() {
        return false;
    }

    /**
     * Whether the plugin grid is left out of the plugin picker; not in this flavour.
     */
    public static boolean pluginsHidden() {
        return false;
    }

    /**
     * The suffix of locale-specific remote settings ("key_suffix"): the language of the current
     * locale, e.g. "en".
     */
    public static String getLocaleSuffix(Context context) {
        // The first locale in the user's list. getLocales needs API level 24.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * The China build (its own bundled ad ids); not this flavour.
     */
    public static boolean isChinaVersion() {
        return false;
    }

    /**
     * The postfix of this app's ad unit ids in the remote settings ("key_postfix"): its package
     * name with '_' for '.'.
     */
    public static String getAdKeyPostfix(Context context) {
        // Example: com.ss.a2is.sylas.pro gives com_ss_a2is_sylas_pro.
        return context.getPackageName().replace('.', '_');
    }

    /**
     * The class of the ad network's feed ad agent (made by AdsProvider).
     */
    public static String getAdsAgentClassName() {
        // These classes are named as text rather than class literals, so this file needs no import
        // of them.
        return "adnetwork.FeedAdsAgent";
    }

    /**
     * The class of the ad network's rewarded video (made by AdsProvider).
     */
    public static String getRewardedAdClassName() {
        return "adnetwork.RewardedVideoAgent";
    }

    /**
     * The class of the ad network's banner agent (made by AdsProvider).
     */
    public static String getBannerAdsAgentClassName() {
        return "adnetwork.BannerAdsAgent";
    }

    /**
     * The class of the ad network's interstitial (made by AdsProvider).
     */
    public static String getInterstitialAdClassName() {
        return "adnetwork.InterstitialAdAgent";
    }
    /**
     * The Lite edition opens themes' store pages instead of applying them; this flavour is not
     * Lite.
     */
    public static boolean isLite() {
        return false;
    }

    /**
     * Whether every theme is unlocked: the pro flag.
     */
    public static boolean hasUnlockedAll() {
        return enabled;
    }

    /**
     * Whether the store's views are tracked (always in this flavour).
     */
    public static boolean isStoreTrackingEnabled() {
        return true;
    }

    /**
     * Ad-free edition: the pro flag.
     */
    public static boolean isAdFree() {
        return enabled;
    }

    /**
     * The theme store is part of this edition.
     */
    public static boolean isStoreEnabled() {
        return true;
    }

    public static boolean isBetaBuild() {
        return false;
    }

    public static boolean isAdminBuild() {
        return false;
    }

    /**
     * Features unlocked for free in this edition: none.
     */
    public static boolean isFreeUnlocked() {
        return false;
    }
}
