package com.ss.berris.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in the preferences "app_settings": premium and VIP state (set by
 * verified purchases, redeemed codes and signed-in accounts), the install referrer, points,
 * wallpaper per launcher package, and the times and counters of the home screen's offers. The
 * home screen's settings() is one of these.
 */
public class AppSettings {

    private static final String PREFS = "app_settings";

    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        // Every instance reads the same file. Writes use apply(), so they are seen in memory at
        // once and reach the disk later.
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /* premium */

    /**
     * Premium or VIP: bought, redeemed or brought in with the user's account.
     */
    public boolean isPremium() {
        // A saved redeem code counts as premium whatever its value. setPremium(false) clears
        // neither VIP nor a code.
        return prefs.getBoolean("premium", false) || prefs.getBoolean("vip", false)
                || prefs.getString("redeem_code", null) != null;
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("premium", premium).apply();
    }

    public void setVIP(boolean vip) {
        prefs.edit().putBoolean("vip", vip).apply();
    }

    /**
     * Unlocks the pro features without a purchase (the "unlock" push flow).
     */
    public void unlockPro() {
        prefs.edit().putBoolean("pro_unlocked", true).apply();
    }

    /**
     * The pro features are open: a premium user, unlocked pro features, or the pro edition.
     */
    public boolean isPro() {
        // isPremium is included, so whatever makes a user premium also opens pro.
        return isPremium() || prefs.getBoolean("pro_unlocked", false) || ProFeatures.isPro();
    }

    /**
     * No ads are shown to pro users.
     */
    public boolean isAdFree() {
        // Ad-free follows pro exactly; there is no separate switch.
        return isPro();
    }

    /**
     * A purchase was started and has not been confirmed or cancelled since.
     */
    public boolean hasPurchaseAttempt() {
        return prefs.getBoolean("purchase_attempt", false);
    }

    public void setPurchaseAttempt(boolean attempt) {
        prefs.edit().putBoolean("purchase_attempt", attempt).apply();
    }

    /**
     * Any non-null code makes isPremium true from now on.
     */
    public void saveRedeemCode(String code) {
        prefs.edit().putString("redeem_code", code).apply();
    }

    /* install */

    /**
     * The install referrer, as read once after the install.
     */
    public void setReferrer(String referrer) {
        prefs.edit().putString("referrer", referrer).apply();
    }

    /**
     * Where the install came from: the referrer kept by setReferrer, null before it is read.
     */
    public String getOriginal() {
        // Null until setReferrer has run.
        return prefs.getString("referrer", null);
    }

    public void setFromCampaign(boolean fromCampaign) {
        prefs.edit().putBoolean("from_campaign", fromCampaign).apply();
    }

    /**
     * The time of the first start with these settings, in milliseconds.
     */
    public long installTime() {
        // 0 marks "unset". The first call stores the current time and later calls return it.
        // Clearing the prefs starts it again.
        long time = prefs.getLong("install_time", 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            prefs.edit().putLong("install_time", time).apply();
        }
        return time;
    }

    /**
     * The feature switch (ActivityHelper.enableFeature): when off, alarms and pushes are off;
     * false until set.
     */
    public boolean isDisabled() {
        return prefs.getBoolean("disabled", false);
    }

    public void setFeatureEnabled(boolean enabled) {
        // Stored inverted under "disabled", so the default false means enabled.
        prefs.edit().putBoolean("disabled", !enabled).apply();
    }

    public boolean isFlagSet(String flag) {
        // Each flag lives under "flag_" + name; for example, markThemesLoaded sets
        // "flag_load_themes_from_push".
        return prefs.getBoolean("flag_" + flag, false);
    }

    /* offers and campaigns */

    public long getFreeThemeTime() {
        return prefs.getLong("free_theme_time", 0L);
    }

    /**
     * When the current discount ends, in milliseconds; 0 when there is none.
     */
    public long getDiscountEndTime() {
        return prefs.getLong("discount_end_time", 0L);
    }

    public long getThemeSyncTime() {
        return prefs.getLong("theme_sync_time", 0L);
    }

    public void updateThemeSyncTime() {
        prefs.edit().putLong("theme_sync_time", System.currentTimeMillis()).apply();
    }

    /**
     * When the themes were last loaded for the store, in milliseconds; 0 before.
     */
    public long lastThemeLoadTime() {
        return prefs.getLong("theme_load_time", 0L);
    }

    /**
     * Counts one more trigger from the given source and returns the new count (1 the first time).
     */
    public int countTrigger(String from) {
        // Each source has its own counter under "trigger_" + from. For example, recordConfigOpen
        // uses "trigger_config_open".
        int count = prefs.getInt("trigger_" + from, 0) + 1;
        prefs.edit().putInt("trigger_" + from, count).apply();
        return count;
    }

    /**
     * Counts one more opening of the home settings (HomeConfigActivity).
     */
    public void recordConfigOpen() {
        countTrigger("config_open");
    }

    /**
     * When an ad of the given type was last shown, in milliseconds; 0 when never.
     */
    public long getLastShownTime(int type) {
        return prefs.getLong("last_shown_" + type, 0L);
    }

    /* points */

    /**
     * The points earned on this device.
     */
    public int getLocalPoints() {
        return prefs.getInt("points", 0);
    }

    public int getPoints() {
        return getLocalPoints();
    }

    /**
     * Merges the points of the signed-in account with those of this device: the larger count is
     * kept on both sides, and returned.
     */
    public int mergePoints(int serverPoints) {
        // Example: server 120 and local 80 gives 120, stored and returned. Points are never
        // lowered here.
        int merged = Math.max(serverPoints, getLocalPoints());
        prefs.edit().putInt("points", merged).apply();
        return merged;
    }

    public boolean hasShared() {
        return prefs.getBoolean("shared", false);
    }

    public boolean hasRated() {
        return prefs.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs.edit().putBoolean("rated", rated).apply();
    }

    /**
     * Adds earned points to those of this device and returns the new count.
     */
    public int addPoints(int points) {
        // Example: 80 + 20 gives 100. A negative argument subtracts, and no bound is checked.
        int count = getLocalPoints() + points;
        prefs.edit().putInt("points", count).apply();
        return count;
    }

    /**
     * The earn-points screen was shown (when, last).
     */
    public void markShown() {
        prefs.edit().putLong("points_shown_time", System.currentTimeMillis()).apply();
    }

    /**
     * How points are earned: 0 by rewarded videos, otherwise by interstitials.
     */
    public int getInterstitialMode() {
        return prefs.getInt("interstitial_mode", 0);
    }

    /* pushed themes */

    /**
     * The ids of the pushed themes the user opened, joined by ';'.
     */
    public String getClickedThemes() {
        // "" when none was opened.
        return prefs.getString("clicked_themes", "");
    }

    /**
     * The ids of the themes pushed in the given round, joined by ';'.
     */
    public String getShownThemes(int round) {
        return prefs.getString("shown_themes_" + round, "");
    }

    public void setShownThemes(int round, String ids) {
        prefs.edit().putString("shown_themes_" + round, ids).apply();
    }

    /**
     * The themes were loaded for the pushes: the next push starts over (see resetPushThemes).
     */
    public void markThemesLoaded() {
        // The flag and the load time are written in one edit.
        prefs.edit().putBoolean("flag_load_themes_from_push", true)
                .putLong("theme_load_time", System.currentTimeMillis()).apply();
    }

    /**
     * Forgets which themes were pushed and opened.
     */
    public void resetPushThemes() {
        // Rounds are found by the "shown_themes_" prefix, so every round is removed whatever its
        // number.
        SharedPreferences.Editor editor = prefs.edit().remove("clicked_themes").remove("flag_load_themes_from_push");
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("shown_themes_")) editor.remove(key);
        }
        editor.apply();
    }

    public int getIconIndex() {
        return prefs.getInt("icon_index", 0);
    }

    /* per launcher package */

    /**
     * The wallpaper of the launcher of package pkg: a colour int as text, or an image path or
     * URL; "" when none was chosen.
     */
    public String getWallpaper(String pkg) {
        // "" when none was chosen; each launcher package has its own key.
        return prefs.getString("wallpaper_" + pkg, "");
    }

    public void setWallpaper(String pkg, String wallpaper) {
        prefs.edit().putString("wallpaper_" + pkg, wallpaper).apply();
    }

    /**
     * A script the launcher of package pkg runs on its next start.
     */
    public void setPendingScript(String pkg, String script) {
        prefs.edit().putString("pending_script_" + pkg, script).apply();
    }
}
