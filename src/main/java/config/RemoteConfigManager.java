/*
 * Holds the names of the app's Firebase Remote Config parameters and reads their current values.
 * The instance getters go through getConfig(), which obtains the shared FirebaseRemoteConfig on
 * the first call per manager. That first call applies a one-hour minimum fetch interval, registers
 * the bundled XML defaults and starts an asynchronous fetch-and-activate. The getters return
 * whatever values are active at that moment, falling back to empty strings, false or 0. The
 * Companion object and the ConfigKey class hand out the private key strings so other code, Kotlin
 * included, can pass them back into these getters. Companion.getInstance() shares one manager,
 * while ADMOB_KEY() builds a throwaway one.
 */
package config;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ss.berris.impl.ProFeatures;
import com.ss.common.R;

/**
 * Besides the lazily created config handle this class keeps no state. Every value is looked up in
 * Remote Config at read time, so no result is cached between calls.
 */
public final class RemoteConfigManager {
    /**
     * Created on first use by getConfig(), not in the constructor. Code in this class must read
     * it through getConfig() so that the settings, defaults and fetch are applied first.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * The manager shared through Companion.getInstance(), null until that getter first runs.
     * Managers made with new, as in ADMOB_KEY(), are separate objects with their own remoteConfig
     * field, but FirebaseRemoteConfig.getInstance() gives all of them the same underlying config.
     */
    private static RemoteConfigManager instance;

    /**
     * The only Companion object there can be, since its constructor is private; static callers
     * reach the key getters and the shared manager through RemoteConfigManager.Companion.
     */
    public static final Companion Companion = new Companion();

    /**
     * Parameter names as sent to Remote Config. Lookups match by exact string, so renaming a Java
     * constant changes nothing stored, but editing a string value points every reader at a
     * different parameter.
     */
    private static final String keyboardAsDfLangs = "keyboard_as_df_langs";
    private static final String rewardedNotEnabled = "rewarded_not_enabled";
    private static final String removeAdPeriodHour = "remove_ad_period_hour";
    private static final String freeTrailMin = "free_trail_min";
    /**
     * Stored names mix snake_case and camelCase. Each must be kept exactly as written, because no
     * case conversion happens anywhere in the lookup.
     */
    private static final String useVideoForRewardOnly = "useVideoForRewardOnly";
    /**
     * Public, unlike its neighbours, so callers may read the field directly or use
     * Companion.getServerWallpaperPrefix(); both yield the same string.
     */
    public static final String serverWallpaperPrefix = "server_wallpaper_prefix";
    private static final String campaignPreview = "campaign_preview";
    private static final String campaignConfig = "campaign_config";
    private static final String hasPaidThemes = "has_paid_themes";
    private static final String pipeColors = "pipe_colors";
    private static final String shouldClearNewThemeHint = "shouldClearNewThemeHint";
    private static final String windowAdfbEnabled = "window_adfb_enabled";
    private static final String forceDisplayWhenNotReady = "forceDisplayWhenNotReady";
    private static final String usePreviewCampaign = "use_preview_campaign";
    private static final String campaignFeedFailed = "campaign_feed_failed";
    private static final String testConfig = "test";
    private static final String hasReceivedRemoteConfig = "has_received_remote_config";
    private static final String rewardAsFreeMethod = "reward_as_free_method";
    private static final String campaignStore = "campaign_store";
    private static final String sThemeCount2apply = "s_theme_count2apply";
    private static final String hourToDisplayUnlock = "hour_to_display_unlock";
    private static final String wordsInShareLocation = "words_in_share_location";
    private static final String memoryWidgetBling = "memory_widget_bling";
    private static final String numberToLuckyDraw = "number_to_lucky_draw";
    private static final String alarmIgnoreOnHomeSet = "alarm_ignore_on_home_set";
    private static final String tutorialBlogList = "tutorial_blog_list";
    private static final String availablePackageJson = "available_package_json";
    private static final String notificationAdType = "notification_ad_type";
    private static final String showSetHomeMax2 = "show_set_home_max2";
    private static final String shareNameCardProfileMustSet = "share_name_card_profile_must_set";
    private static final String alarmEnabled = "alarm_enabled";
    private static final String showFreeMethodMax3 = "show_free_method_max3";
    private static final String showRateUsMax2 = "show_rate_us_max2";
    private static final String themeKeyboardLocked2 = "theme_keyboard_locked2";
    private static final String profileNotRequiredUseDefault = "profile_not_required_use_default";
    private static final String checkThemesTimeMin = "check_themes_time_min";
    private static final String shareNameCardRequired = "share_name_card_required";
    private static final String goldToPremium = "goldToPremium";
    private static final String usePopupNewTheme = "use_popup_new_theme";
    private static final String goPremiumOnWidgetMethod = "goPremiumOnWidgetMethod";
    private static final String alwaysReloadInterstitialAd = "always_reload_interstitial_ad";
    private static final String alarm2ThemeIds = "alarm2_theme_ids";
    private static final String alarm2BannerMapping = "alarm2_banner_mapping";
    private static final String countToLockWidget = "count_to_lock_widget";
    private static final String unlockWithoutReward = "unlock_without_reward";
    private static final String resumeAdFreezeMinute = "resumeAdFreezeMinute";
    private static final String alwaysDisplayAdOnEarningPts = "always_display_ad_on_earning_pts";
    private static final String selectPluginsUseV2 = "select_plugins_use_v2";
    private static final String shouldDisplayAdOnResume = "shouldDisplayAdOnResume";
    private static final String tutorialDefaultHome = "tutorial_default_home";
    private static final String loginForConfig = "login_for_config";
    private static final String goPremiumAfterResumeAd = "goPremiumAfterResumeAd";
    private static final String goPremiumAfterResumeAdMax = "goPremiumAfterResumeAdMax";
    private static final String clickWidgetToChange = "click_widget_to_change";
    private static final String windowAdEnabled2 = "window_ad_enabled2";
    private static final String proConfigurable = "pro_configurable";
    private static final String gpaaOffset = "gpaa_offset";
    private static final String shouldDisplayAdNotEarningPts = "should_display_ad_not_earning_pts";

    /**
     * Ad unit id keys. ConfigKey returns several of them (goPremiumId, rewardVideoId, windowAdId
     * and others), and the trailing digits are part of the stored names.
     */
    private static final String adIdRewardedVideo5 = "adIdRewardedVideo5";
    private static final String adIdOnResume5 = "adIdOnResume5";
    private static final String adIdRewardInterstitial5 = "adIdRewardInterstitial5";
    private static final String adIdAppOpen2 = "adIdAppOpen2";
    private static final String adIdWindow5 = "adIdWindow5";
    private static final String adIdExitBanner2 = "adIdExitBanner2";
    private static final String adWindowMaxVisible2 = "ad_window_max_visible2";
    private static final String adIdGoPremium5 = "adIdGoPremium5";
    private static final String adIdBanner5 = "adIdBanner5";
    private static final String adEnabledOnResume = "adEnabledOnResume";
    private static final String adEnabledApplyTheme = "adEnabledApplyTheme";
    private static final String adEnabledConfigTheme = "adEnabledConfigTheme";
    private static final String adEnabledAppOpen2 = "adEnabledAppOpen2";
    private static final String adEnabledExitBanner2 = "adEnabledExitBanner2";
    private static final String adEnabledExitInterstitial = "adEnabledExitInterstitial";
    private static final String adEnabledGoPremiumV2 = "adEnabledGoPremium_v2";
    private static final String adIdWallpaperFeed = "adIdWallpaperFeed";
    private static final String adIdAppDrawer = "adIdAppDrawer";
    private static final String adEnabledFeedCampaign = "adEnabledFeedCampaign";
    private static final String adEnabledAppDrawer2 = "adEnabledAppDrawer2";
    private static final String adEnabledResumeArisPage = "adEnabledResumeArisPage";
    private static final String displayOriginalPrice = "displayOriginalPrice";
    private static final String displayCountDown = "displayCountDown";
    private static final String enableLoadRewardOnStart = "enableLoadRewardOnStart";
    private static final String bannerAdEnabled5 = "banner_ad_enabled5";

    private static final String alarmGapInHours = "alarm_gap_in_hours";
    private static final String maxDisplayDrawer = "maxDisplayDrawer";

    private static final String alwaysUnlockMemoryWidget = "always_unlock_memory_widget";

    private static final String adBannerMaxVisible = "ad_banner_max_visible";
    private static final String minsToWatchRewardVideo = "minsToWatchRewardVideo";

    private static final String itAdHasBaseEcpm = "itAdHasBaseEcpm";
    private static final String itAdFailToUpdate = "it_ad_fail_to_update";
    private static final String displaySetDefaultHomeDialog = "displaySetDefaultHomeDialog";
    private static final String displayPushHomeSet = "displayPushHomeSet";
    private static final String displayEarnPointsDialog = "displayEarnPointsDialog";
    private static final String goPremiumAfterAdsGap = "go_premium_after_ads_gap";
    private static final String applyThemeStrategy = "apply_theme_strategy";
    private static final String adFailToUpdate = "ad_fail_to_update";
    private static final String adFailToUpdateUrls = "ad_fail_to_update_urls";
    private static final String adFailToUpdateCancelable = "ad_fail_to_update_cancelable";
    private static final String campaignVipFailed2 = "campaign_vip_failed2";
    private static final String alwaysUseSystemNotification = "always_use_system_notification";
    private static final String toManyAdsCurrencies = "to_many_ads_currencies";
    private static final String epAutoApply = "ep_auto_apply";
    private static final String locationShowSendBtn = "locationShowSendBtn";
    private static final String alarmSetOnSplash = "alarm_set_on_splash";
    private static final String previewCount2ad = "preview_count2ad";
    private static final String campaignRewardFailed = "campaign_reward_failed";
    private static final String unlockPluginPremium1st = "unlock_plugin_premium_1st";
    private static final String showPTutorialOnStart = "show_p_tutorial_on_start";
    private static final String interstitialOnResume = "interstitial_on_resume";
    private static final String enableApplyThemeFree = "enable_apply_theme_free";
    private static final String alarmEnabledOnInit = "alarm_enabled_on_init";
    /**
     * The same string is republished below as KEY_FREE_APPLY_TIMES, so the free-apply limit is one
     * Remote Config parameter under two Java names.
     */
    private static final String applyThemeFreeMax = "apply_theme_free_max";
    /**
     * How many themes a campaign may apply for free before it only previews them.
     */
    public static final String KEY_FREE_APPLY_TIMES = applyThemeFreeMax;
    /**
     * Whether the campaign theme lists lock themes for non-premium users.
     */
    public static final String KEY_THEME_LOCK = "theme_lock";
    private static final String loginToUnlockPlugins = "login_to_unlock_plugins";
    private static final String interstitialGoPremium = "interstitial_go_premium";
    private static final String pushDefaultIcon = "push_default_icon";
    private static final String setHomeToUnlockPlugin1st = "set_home_to_unlock_plugin_1st";
    private static final String interstitialOnResumePro = "interstitial_on_resume_pro";
    private static final String loginRequiredGoVIP = "loginRequiredGoVIP";
    private static final String tutorialFreeApplyPL = "tutorialFreeApplyPL";
    private static final String tutorialV2 = "tutorial_v2";
    private static final String wppAppPkgName = "wppAppPkgName";
    private static final String memoryCleanInterval = "memory_clean_interval";
    private static final String displayLastMinuteDiscount = "displayLastMinuteDiscount";
    private static final String pushApplyNow = "push_apply_now";
    private static final String applyInCpToWatch = "apply_in_cp_to_watch";

    private static final String adGapAppDrawer = "adGapAppDrawer";
    private static final String isConfigAvailable = "is_config_available";

    /**
     * Reachable three ways, all returning this same string: this constant,
     * ConfigKey.themePreviewEnabled() and Companion.getThemePreviewEnabled().
     */
    private static final String themePreviewEnabled = "theme_preview_enabled";
    private static final String removeAdEnabledMax = "remove_ad_enabled_max";
    private static final String adGapOnResume = "adGapOnResume";
    private static final String adGapGoPremium = "adGapGoPremium";
    private static final String adGapArisOnResume = "adGapArisOnResume";

    /**
     * Together with removeAdEnabledMax and removeAdPeriodHour, it forms the trio exposed publicly
     * further down as remove_ad_skip_enable, remove_ad_skip_times and remove_ad_skip_hours.
     */
    private static final String removeAdEnabled = "remove_ad_enabled";
    private static final String adGapBanner = "ad_gap_banner";
    private static final String adGapBannerReload = "ad_gap_banner_reload";
    private static final String adGapWindow2 = "ad_gap_window2";
    private static final String adGapWindowReload2 = "ad_gap_window_reload2";
    private static final String adGapWindowAdfb = "ad_gap_window_adfb";
    private static final String adGapPreviewCampaign = "ad_gap_preview_campaign";
    private static final String adGapFeedCampaign = "ad_gap_feed_campaign";
    private static final String adGapApplyTheme = "adGapApplyTheme";
    private static final String adGapExitInterstitial = "adGapExitInterstitial";

    /**
     * This key and its interval partner on the next line can be read through
     * videoPromptEnabledKey() and videoPromptIntervalKey() as well as through the matching
     * Companion getters.
     */
    private static final String showTiredOfVideos = "showTiredOfVideos";
    private static final String showTiredOfVideosInterval = "showTiredOfVideosInterval";

    private static final String campaignAppDrawer = "campaign_app_drawer";
    private static final String campaignLandscapeEntered2 = "campaign_landscape_entered2";

    private static final String showBootLog = "showBootLog";

    private static final String widgetFreeMethodMax = "widget_free_method_max";

    /**
     * Plain int values, not parameter names. Being private, they reach callers only through
     * Companion.getDefaultFive() and getDefaultOne().
     */
    private static final int defaultFive = 5;
    private static final int defaultOne = 1;

    private static final String goPremiumAfterArisPageAd = "goPremiumAfterArisPageAd";

    /**
     * The quit, campaign, free-method and purchase keys from here down are exposed only through
     * Companion getters, not through ConfigKey.
     */
    private static final String showQuitDialog = "show_quit_dialog";
    private static final String campaignThemeIds = "campaign_theme_ids";
    private static final String campaignExit = "campaign_exit";
    private static final String freeMethod = "free_method";
    private static final String freeThemeInterval = "free_theme_interval";
    private static final String campaignResume = "campaign_resume";
    private static final String campaignResumeExperiment = "campaign_resume_experiment";
    private static final String campaignGoPremium = "campaign_go_premium";
    private static final String campaignBanner = "campaign_banner";
    private static final String campaignCard = "campaign_card";
    private static final String purchaseUi = "purchase_ui";

    /**
     * A value of purchase_ui, not a parameter name: the purchase dialog (AdsController) rather
     * than the purchase screen.
     */
    private static final int purchaseUiDialog = 0;

    /**
     * Keys of the ads in the launcher (feed ad windows, banner, go-premium offer after an ad),
     * read by the ad launchers as RemoteConfigManager.KEY.
     */
    public static final String WINDOW_AD_MAX_KEY = adWindowMaxVisible2;
    /**
     * Each public alias is a compile-time constant equal to a private key, so it reads the same
     * parameter as that key's Companion getter. Editing the private string changes both at once.
     */
    public static final String WINDOW_AD_RELOAD_KEY = adGapWindowReload2;
    public static final String BANNER_AD_MAX_KEY = adBannerMaxVisible;
    /** Kotlin callers cannot reach the Companion getter by name, so the share-words key as a field. */
    public static final String WORDS_IN_SHARE_LOCATION = wordsInShareLocation;
    public static final String BANNER_AD_RELOAD_KEY = adGapBannerReload;
    /**
     * The height (dp) of a feed ad in its window.
     */
    public static final String banner_height = "banner_height";
    /**
     * Lower-case public aliases. go_premium and go_premium_after_no_ads equal
     * goPremiumAfterResumeAd and goPremiumAfterResumeAdMax, and the three remove_ad_skip_* names
     * equal remove_ad_enabled, remove_ad_enabled_max and remove_ad_period_hour.
     */
    public static final String go_premium = goPremiumAfterResumeAd;
    public static final String go_premium_after_no_ads = goPremiumAfterResumeAdMax;
    public static final String remove_ad_skip_enable = removeAdEnabled;
    public static final String remove_ad_skip_times = removeAdEnabledMax;
    public static final String remove_ad_skip_hours = removeAdPeriodHour;
    /**
     * An int of 24 hours (one day) paired by name with remove_ad_skip_hours. Nothing in this class
     * substitutes it for an unset value, so a caller wanting it as the fallback must pass it
     * itself.
     */
    public static final int remove_ad_skip_hours_default = 24;

    private static final String adIdCampaignFeed = "adIdCampaignFeed";

    /**
     * The ad unit id of the campaign feed ads (CampaignAdAgent).
     */
    public static String ADMOB_KEY() {
        // Builds a new manager on each call rather than using Companion.getInstance(), so
        // getString runs getConfig()'s whole setup again, including another fetchAndActivate().
        // Remote Config's one-hour minimum fetch interval keeps repeats within the hour from
        // reaching the network. An absent parameter yields an empty string.
        return new RemoteConfigManager().getString(adIdCampaignFeed);
    }

    /* The names the dock and the theme previews read them by. */

    /**
     * Whether opening the new themes clears the new-theme hint.
     */
    public static final String newThemeHintKey = shouldClearNewThemeHint;
    /**
     * Whether a new theme is announced with a popup of its preview (otherwise the dock item
     * blinks).
     */
    public static final String usePopupNewThemeKey = usePopupNewTheme;

    /**
     * Returns the same string as ConfigKey.rewardedNotEnabled() and
     * Companion.getRewardedNotEnabled(), so all three routes read one parameter.
     */
    public static String rewardedNotEnabledKey() {
        return rewardedNotEnabled;
    }

    /**
     * Whether keyboard styles are locked for non-premium users until they watch an ad.
     */
    public static String lockKeyboardKey() {
        // Returns theme_keyboard_locked2, the same string as Companion.getThemeKeyboardLocked2();
        // the trailing 2 is part of the stored name.
        return themeKeyboardLocked2;
    }

    /* The keys the earn-points screen reads. */

    /** The points one reward gives. */
    public static String pointsRewardKey() { return "points_reward"; }
    /** The points that make the user premium. */
    public static String premiumPointsKey() { return goldToPremium; }
    /** Whether the purchase offer ("tired of videos?") shows before a video, and every how many. */
    public static String videoPromptEnabledKey() { return showTiredOfVideos; }
    /**
     * Same string as Companion.getShowTiredOfVideosInterval(), so both routes read one parameter.
     */
    public static String videoPromptIntervalKey() { return showTiredOfVideosInterval; }
    /** Rewards come from videos even when interstitials are on. */
    public static String preferVideoAdsKey() { return useVideoForRewardOnly; }
    /** Rewards after which back no longer offers the lucky wheel. */
    public static String maxLuckyDrawsKey() { return numberToLuckyDraw; }
    /** Whether leaving the screen tells the app (TaggedEvent), without and with rewards. */
    public static String sendEarnPointsEventKey() { return "send_earn_points_event"; }
    /**
     * The literal names in this group (points_reward, send_earn_points_event, send_rewarded_event,
     * auto_start_earning) have no private constant, so these methods are the only place they are
     * spelled.
     */
    public static String sendRewardedEventKey() { return "send_rewarded_event"; }
    /** Whether the screen starts earning at once. */
    public static String autoStartEarningKey() { return "auto_start_earning"; }

    /**
     * The keys of the ad types of AdConfig: whether each is on, how many may show, and its ad unit
     * id (read with the ad key postfix of the app).
     */
    public static final class ConfigKey {
        /**
         * Private constructor, so ConfigKey serves only as a namespace of static key getters and
         * is never instantiated.
         */
        private ConfigKey() {
        }

        /**
         * Literal names in ConfigKey, such as this one, exist nowhere else in the class. The
         * remaining getters return the same private constants as their Companion counterparts; for
         * example, goPremiumMainEnabled() and Companion.getAdEnabledGoPremiumV2() both give
         * adEnabledGoPremium_v2.
         */
        public static String goPremiumUseAllIds() { return "goPremiumUseAllIds"; }

        public static String goPremiumMainEnabled() { return adEnabledGoPremiumV2; }
        public static String goPremiumPopupEnabled() { return "adEnabledGoPremiumPopup"; }
        public static String goPremiumTwoEnabled() { return "adEnabledGoPremiumTwo"; }
        public static String appDrawerEnabled() { return adEnabledAppDrawer2; }
        public static String exitBannerEnabled() { return adEnabledExitBanner2; }
        public static String goPremiumTopEnabled() { return "adEnabledGoPremiumTop"; }
        public static String appOpenEnabled() { return adEnabledAppOpen2; }
        public static String feedOnEnterEnabled() { return "adEnabledFeedOnEnter"; }
        public static String goPremiumBottomEnabled() { return "adEnabledGoPremiumBottom"; }
        public static String windowAdEnabled() { return windowAdEnabled2; }
        public static String windowNetworkEnabled() { return windowAdfbEnabled; }
        /**
         * Maps to banner_ad_enabled5, whose stored name does not follow the adEnabled prefix of
         * its neighbours, so search by value when tracing it.
         */
        public static String goPremiumBannerEnabled() { return bannerAdEnabled5; }
        public static String interstitialEnabled() { return "adEnabledInterstitial"; }
        public static String goPremiumBarEnabled() { return "adEnabledGoPremiumBar"; }

        /**
         * None of these count names has a private constant or a Companion getter, so ConfigKey is
         * their only source.
         */
        public static String goPremiumMainCount() { return "adCountGoPremiumMain"; }
        public static String goPremiumPopupCount() { return "adCountGoPremiumPopup"; }
        public static String windowAdCount() { return "adCountWindow"; }
        public static String goPremiumTwoCount() { return "adCountGoPremiumTwo"; }
        public static String appDrawerCount() { return "adCountAppDrawer"; }
        public static String goPremiumTopCount() { return "adCountGoPremiumTop"; }
        public static String feedOnEnterCount() { return "adCountFeedOnEnter"; }
        public static String interstitialCount() { return "adCountInterstitial"; }
        public static String goPremiumBarCount() { return "adCountGoPremiumBar"; }
        public static String goPremiumBannerCount() { return "adCountGoPremiumBanner"; }
        public static String windowNetworkCount() { return "adCountWindowNetwork"; }

        /**
         * The feed-on-enter and go-premium-popup ids are literals found only here. The other ids
         * match Companion getters such as getAdIdGoPremium5().
         */
        public static String goPremiumId() { return adIdGoPremium5; }
        public static String goPremiumPopupId() { return "adIdGoPremiumPopup"; }
        public static String rewardInterstitialId() { return adIdRewardInterstitial5; }
        public static String rewardVideoId() { return adIdRewardedVideo5; }
        public static String feedWallpaperId() { return adIdWallpaperFeed; }
        public static String windowAdId() { return adIdWindow5; }
        public static String exitBannerId() { return adIdExitBanner2; }
        public static String appOpenId() { return adIdAppOpen2; }
        public static String feedOnEnterId() { return "adIdFeedOnEnter"; }
        public static String bannerId() { return adIdBanner5; }

        /**
         * Minutes between two ads of a type.
         */
        public static String windowAdGap() { return adGapWindow2; }
        /**
         * Pairs with windowNetworkEnabled(), which reads window_adfb_enabled. These gap keys are
         * also reachable as Companion.getAdGapWindowAdfb(), getAdGapBanner() and so on.
         */
        public static String windowNetworkGap() { return adGapWindowAdfb; }
        public static String bannerGap() { return adGapBanner; }
        public static String campaignFeedGap() { return adGapFeedCampaign; }
        public static String campaignPreviewGap() { return adGapPreviewCampaign; }
        public static String appDrawerGap() { return adGapAppDrawer; }
        public static String campaignFeedEnabled() { return adEnabledFeedCampaign; }
        /**
         * Resolves to use_preview_campaign, which lacks the adEnabled prefix, while
         * campaignFeedEnabled() above resolves to adEnabledFeedCampaign.
         */
        public static String campaignPreviewEnabled() { return usePreviewCampaign; }

        // Keys of the theme store and the apply/unlock decision (static, so Kotlin can reach them).
        public static String hasPaidThemes() { return hasPaidThemes; }
        public static String themePreviewEnabled() { return themePreviewEnabled; }
        public static String checkThemesTimeMin() { return checkThemesTimeMin; }
        public static String applyThemeStrategy() { return applyThemeStrategy; }
        public static String alarmGapInHours() { return alarmGapInHours; }
        /**
         * Same strings as Companion.getItAdFailToUpdate() and getRewardedNotEnabled(). For
         * rewarded_not_enabled this is the third route, after rewardedNotEnabledKey().
         */
        public static String itAdFailToUpdate() { return itAdFailToUpdate; }
        public static String rewardedNotEnabled() { return rewardedNotEnabled; }
    }

    // a locale-specific value ("key_suffix") takes precedence over the plain key
    public final boolean getBooleanWithLocale(Context context, String key, boolean defaultValue) {
        // Starts from the caller's default, which survives only when both the locale key and the
        // plain key come back empty.
        boolean value = defaultValue;
        // A null suffix is concatenated as the text "null", giving a name like alarm_enabled_null;
        // the plain key is then tried whenever that name is unset.
        String type = ProFeatures.getLocaleSuffix(context);
        // Remote Config answers an unset key with an empty string, so emptiness is the "not set"
        // signal. For example, key alarm_enabled with suffix xx first asks for alarm_enabled_xx.
        // With no config handle, both lookups become "".
        String configValue = getConfig()==null?"":getConfig().getString(key+"_"+type);
        // An empty locale value counts as unset, so a per-locale override cannot force an empty
        // string. The null check only covers getString returning null.
        if (configValue==null || configValue.isEmpty()) {
            configValue = getConfig()==null?"":getConfig().getString(key);
            if (configValue==null) {
                configValue = "";
            }
        }
        // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
        // non-empty value, such as "1" or "yes", yields false rather than defaultValue.
        if (!configValue.isEmpty()) {
            try {
                value = Boolean.parseBoolean(configValue);
            } catch (Exception e) {
                // keep the default value
            }
        }
        return value;
    }
    /**
     * Uses the library's own boolean conversion, not Boolean.parseBoolean, so a value read here
     * and through getBooleanWithLocale may be interpreted by different rules. With no config
     * handle it returns false.
     */
    public final boolean getBoolean(String key) {
        return  getConfig()==null?false:getConfig().getBoolean(key);
    }
    // a locale-specific value ("key_suffix") takes precedence over the plain key
    public final int getIntWithLocale(Context context, String key, int defaultValue) {
        // Same two-step lookup as getBooleanWithLocale, but here the default also survives a value
        // that is set yet not a base-10 int.
        int value = defaultValue;
        String type = ProFeatures.getLocaleSuffix(context);
        String configValue = getConfig()==null?"":getConfig().getString(key+"_"+type);
        if (configValue==null || configValue.isEmpty()) {
            configValue = getConfig()==null?"":getConfig().getString(key);
            if (configValue==null) {
                configValue = "";
            }
        }
        if (!configValue.isEmpty()) {
            try {
                // Integer.parseInt accepts only an optional sign and decimal digits within int
                // range. "30" gives 30, while "30.0", " 30" or "3000000000" throw
                // NumberFormatException and leave defaultValue.
                value = Integer.parseInt(configValue);
            } catch (Exception e) {
                // keep the default value
            }
        }
        return value;
    }
    public final int getInt(String key) {
        // Reads through getLong and narrows to int, so values beyond the int range wrap instead of
        // failing; 4294967297 becomes 1. There is no locale override or caller default, and an
        // unset key or missing handle gives 0, indistinguishable from a stored 0.
        return  getConfig()==null?0:(int)getConfig().getLong(key);
    }
    public final String getString(String key) {
        String value =  getConfig()==null?"":getConfig().getString(key);
        // Callers always get a non-null string, empty when the key is unset or there is no config
        // handle.
        return value ==null?"":value;
    }
    private final FirebaseRemoteConfig getConfig(){
        // Setup runs only while the field is null, so at most once per manager. The shared
        // instance from Companion.getInstance() therefore configures and fetches once for its
        // lifetime.
        if (remoteConfig==null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Minimum fetch interval of 3600 seconds, i.e. 60 minutes. A fetch requested sooner is
            // served from the cached result instead of the network.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build();
            if (remoteConfig!=null) {
                // setConfigSettingsAsync and setDefaultsAsync each return a Task that this method
                // does not wait on. getConfig() returns before they complete.
                remoteConfig.setConfigSettingsAsync(configSettings);
            }
            if (remoteConfig!=null) {
                // Defaults come from the R.xml.remote_config_defaults resource of the common
                // module. They give values to parameters the server has not sent.
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            }

            if (remoteConfig!=null) {
                // try to fetch remote config
                remoteConfig.fetchAndActivate();
            }
        }
        // Returning the handle gives no guarantee of fresh values; a fetch may still be in flight.
        return remoteConfig;
    }

    public final void fetchConfig(){
        // Useful only as the first call on a manager, where it starts setup and fetch early. Any
        // later call on the same manager does nothing, because remoteConfig is already set.
        getConfig();
    }


    public static final class Companion {
        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }

        public final String getFreeMethod() {
            return freeMethod;
        }

        /**
         * Hours between two offers of a free theme.
         */
        public final String getFreeThemeInterval() {
            // Returns free_theme_interval. Like the other key getters here, it only hands back a
            // constant and never reads Remote Config.
            return freeThemeInterval;
        }

        public final String getCampaignResume() {
            return campaignResume;
        }

        public final String getCampaignResumeExperiment() {
            return campaignResumeExperiment;
        }

        public final String getCampaignGoPremium() {
            return campaignGoPremium;
        }

        public final String getCampaignBanner() {
            return campaignBanner;
        }

        public final String getCampaignCard() {
            return campaignCard;
        }

        /**
         * getPurchaseUi() gives the parameter name, and getPurchaseUiDialog() gives the value 0 to
         * compare a getInt(getPurchaseUi()) result against. A purchase_ui missing from both server
         * and defaults reads as 0 through getInt, so it selects the dialog.
         */
        public final String getPurchaseUi() {
            return purchaseUi;
        }

        public final int getPurchaseUiDialog() {
            return purchaseUiDialog;
        }

        /**
         * Same string as WINDOW_AD_RELOAD_KEY, so the field and this getter always read one
         * parameter.
         */
        public final String getAdGapWindowReload2() {
            return adGapWindowReload2;
        }

        public final String getEnableLoadRewardOnStart() {
            return enableLoadRewardOnStart;
        }

        public final String getShowBootLog() {
            return showBootLog;
        }

        public final String getAdIdAppDrawer() {
            return adIdAppDrawer;
        }

        public final String getEpAutoApply() {
            return epAutoApply;
        }

        public final String getShowFreeMethodMax3() {
            return showFreeMethodMax3;
        }

        public final String getAdIdAppOpen2() {
            return adIdAppOpen2;
        }

        public final String getFreeTrailMin() {
            return freeTrailMin;
        }

        public final String getShowPTutorialOnStart() {
            return showPTutorialOnStart;
        }

        public final String getAdIdBanner5() {
            return adIdBanner5;
        }

        /**
         * Same string as premiumPointsKey(), so both read the same premium points parameter.
         */
        public final String getGoldToPremium() {
            return goldToPremium;
        }

        public final String getShowQuitDialog() {
            return showQuitDialog;
        }

        public final String getAdIdExitBanner2() {
            return adIdExitBanner2;
        }

        public final String getGoPremiumAfterAdsGap() {
            return goPremiumAfterAdsGap;
        }

        public final String getShowRateUsMax2() {
            return showRateUsMax2;
        }

        public final String getAdIdWallpaperFeed() {
            return adIdWallpaperFeed;
        }

        public final String getGpaaOffset() {
            return gpaaOffset;
        }

        public final String getShowSetHomeMax2() {
            return showSetHomeMax2;
        }

        public final String getAdIdGoPremium5() {
            return adIdGoPremium5;
        }

        /**
         * Same string as the public go_premium_after_no_ads field.
         */
        public final String getGoPremiumAfterResumeAdMax() {
            return goPremiumAfterResumeAdMax;
        }

        /**
         * Same string as videoPromptEnabledKey().
         */
        public final String getShowTiredOfVideos() {
            return showTiredOfVideos;
        }

        public final String getAdIdOnResume5() {
            return adIdOnResume5;
        }

        public final String getGoPremiumOnWidgetMethod() {
            return goPremiumOnWidgetMethod;
        }

        public final String getShowTiredOfVideosInterval() {
            return showTiredOfVideosInterval;
        }

        public final String getAdIdRewardInterstitial5() {
            return adIdRewardInterstitial5;
        }

        public final String getHasPaidThemes() {
            return hasPaidThemes;
        }

        public final String getSThemeCount2apply() {
            return sThemeCount2apply;
        }

        public final String getAdIdRewardedVideo5() {
            return adIdRewardedVideo5;
        }

        public final String getHasReceivedRemoteConfig() {
            return hasReceivedRemoteConfig;
        }

        public final String getTestConfig() {
            return testConfig;
        }

        public final String getAdIdWindow5() {
            return adIdWindow5;
        }

        public final String getHourToDisplayUnlock() {
            return hourToDisplayUnlock;
        }

        public final String getThemePreviewEnabled() {
            return themePreviewEnabled;
        }

        /**
         * Same string as WINDOW_AD_MAX_KEY.
         */
        public final String getAdWindowMaxVisible2() {
            return adWindowMaxVisible2;
        }

        public final String getIsConfigAvailable() {
            return isConfigAvailable;
        }

        public final String getToManyAdsCurrencies() {
            return toManyAdsCurrencies;
        }

        public final String getAlarmSetOnSplash() {
            return alarmSetOnSplash;
        }

        public final String getItAdFailToUpdate() {
            return itAdFailToUpdate;
        }

        public final String getTutorialBlogList() {
            return tutorialBlogList;
        }

        public final String getAlarm2BannerMapping() {
            return alarm2BannerMapping;
        }

        public final String getItAdHasBaseEcpm() {
            return itAdHasBaseEcpm;
        }

        public final String getTutorialDefaultHome() {
            return tutorialDefaultHome;
        }

        public final String getAlarmEnabled() {
            return alarmEnabled;
        }

        public final RemoteConfigManager getInstance() {
            // Creates the shared manager on the first call and returns that same object
            // afterwards. Construction does not touch Remote Config; setup waits for the first
            // getter or fetchConfig() call.
            if (instance == null) {
                instance = new RemoteConfigManager();
            }
            return instance;
        }

        public final String getTutorialFreeApplyPL() {
            return tutorialFreeApplyPL;
        }

        public final String getAlarmEnabledOnInit() {
            return alarmEnabledOnInit;
        }

        /**
         * The languages (';'-separated) whose users get the built-in keyboard by default.
         */
        public final String getInputLangsKey() {
            // getInputLangsKey() and getKeyboardAsDfLangs() return the identical key, so they can
            // be used interchangeably.
            return keyboardAsDfLangs;
        }

        public final String getKeyboardAsDfLangs() {
            return keyboardAsDfLangs;
        }

        public final String getTutorialV2() {
            return tutorialV2;
        }

        public final String getAlarmGapInHours() {
            return alarmGapInHours;
        }

        public final String getLocationShowSendBtn() {
            return locationShowSendBtn;
        }

        public final String getUnlockPluginPremium1st() {
            return unlockPluginPremium1st;
        }

        public final String getAlarmIgnoreOnHomeSet() {
            return alarmIgnoreOnHomeSet;
        }

        public final String getLoginForConfig() {
            return loginForConfig;
        }

        /**
         * Same string as usePopupNewThemeKey.
         */
        public final String getUsePopupNewTheme() {
            return usePopupNewTheme;
        }

        public final String getAlarm2ThemeIds() {
            return alarm2ThemeIds;
        }

        public final String getLoginRequiredGoVIP() {
            return loginRequiredGoVIP;
        }

        public final String getUsePreviewCampaign() {
            return usePreviewCampaign;
        }

        public final String getAlwaysDisplayAdOnEarningPts() {
            return alwaysDisplayAdOnEarningPts;
        }

        public final String getLoginToUnlockPlugins() {
            return loginToUnlockPlugins;
        }

        /**
         * Same string as preferVideoAdsKey().
         */
        public final String getUseVideoForRewardOnly() {
            return useVideoForRewardOnly;
        }

        public final String getAlwaysReloadInterstitialAd() {
            return alwaysReloadInterstitialAd;
        }

        /**
         * Same string as the WORDS_IN_SHARE_LOCATION field.
         */
        public final String getWordsInShareLocation() {
            return wordsInShareLocation;
        }

        public final String getWppAppPkgName() {
            return wppAppPkgName;
        }

        public final String getAlwaysUnlockMemoryWidget() {
            return alwaysUnlockMemoryWidget;
        }

        public final String getMaxDisplayDrawer() {
            return maxDisplayDrawer;
        }

        public final String getWidgetFreeMethodMax() {
            return widgetFreeMethodMax;
        }

        public final String getApplyInCpToWatch() {
            return applyInCpToWatch;
        }

        public final String getMemoryCleanInterval() {
            return memoryCleanInterval;
        }

        public final String getWindowAdfbEnabled() {
            return windowAdfbEnabled;
        }

        /**
         * Same string as KEY_FREE_APPLY_TIMES.
         */
        public final String getApplyThemeFreeMax() {
            return applyThemeFreeMax;
        }

        public final String getMemoryWidgetBling() {
            return memoryWidgetBling;
        }

        public final String getWindowAdEnabled2() {
            return windowAdEnabled2;
        }

        /**
         * Same string as lockKeyboardKey().
         */
        public final String getThemeKeyboardLocked2() {
            return themeKeyboardLocked2;
        }

        /**
         * Returns the int 1, a value rather than a parameter name, unlike the getters around it.
         */
        public final int getDefaultOne() {
            return defaultOne;
        }

        public final String getApplyThemeStrategy() {
            return applyThemeStrategy;
        }

        public final String getMinsToWatchRewardVideo() {
            return minsToWatchRewardVideo;
        }

        /**
         * Same string as BANNER_AD_MAX_KEY.
         */
        public final String getAdBannerMaxVisible() {
            return adBannerMaxVisible;
        }

        public final String getAvailablePackageJson() {
            return availablePackageJson;
        }

        public final String getNotificationAdType() {
            return notificationAdType;
        }

        public final String getAdEnabledApplyTheme() {
            return adEnabledApplyTheme;
        }

        public final String getBannerAdEnabled5() {
            return bannerAdEnabled5;
        }

        public final String getAlwaysUseSystemNotification() {
            return alwaysUseSystemNotification;
        }

        public final String getAdEnabledAppDrawer2() {
            return adEnabledAppDrawer2;
        }

        public final String getCampaignAppDrawer() {
            return campaignAppDrawer;
        }

        /**
         * Same string as maxLuckyDrawsKey().
         */
        public final String getNumberToLuckyDraw() {
            return numberToLuckyDraw;
        }

        public final String getAdEnabledAppOpen2() {
            return adEnabledAppOpen2;
        }

        public final String getCampaignConfig() {
            return campaignConfig;
        }

        public final String getPipeColors() {
            return pipeColors;
        }

        public final String getAdEnabledConfigTheme() {
            return adEnabledConfigTheme;
        }

        public final String getCampaignExit() {
            return campaignExit;
        }

        public final String getPreviewCount2ad() {
            return previewCount2ad;
        }

        public final String getAdEnabledExitBanner2() {
            return adEnabledExitBanner2;
        }

        public final String getCampaignFeedFailed() {
            return campaignFeedFailed;
        }

        public final String getProfileNotRequiredUseDefault() {
            return profileNotRequiredUseDefault;
        }

        public final String getAdEnabledExitInterstitial() {
            return adEnabledExitInterstitial;
        }

        public final String getInterstitialGoPremium() {
            return interstitialGoPremium;
        }

        public final String getProConfigurable() {
            return proConfigurable;
        }

        public final String getAdEnabledFeedCampaign() {
            return adEnabledFeedCampaign;
        }

        public final String getInterstitialOnResume() {
            return interstitialOnResume;
        }

        public final String getPushApplyNow() {
            return pushApplyNow;
        }

        public final String getAdEnabledGoPremiumV2() {
            return adEnabledGoPremiumV2;
        }

        public final String getInterstitialOnResumePro() {
            return interstitialOnResumePro;
        }

        public final String getPushDefaultIcon() {
            return pushDefaultIcon;
        }

        public final String getAdEnabledOnResume() {
            return adEnabledOnResume;
        }

        public final String getCampaignLandscapeEntered2() {
            return campaignLandscapeEntered2;
        }

        /**
         * Same string as remove_ad_skip_enable.
         */
        public final String getRemoveAdEnabled() {
            return removeAdEnabled;
        }

        public final String getAdEnabledResumeArisPage() {
            return adEnabledResumeArisPage;
        }

        public final String getCampaignPreview() {
            return campaignPreview;
        }

        /**
         * Same string as remove_ad_skip_times.
         */
        public final String getRemoveAdEnabledMax() {
            return removeAdEnabledMax;
        }

        public final String getAdFailToUpdate() {
            return adFailToUpdate;
        }

        public final String getCampaignRewardFailed() {
            return campaignRewardFailed;
        }

        /**
         * Same string as remove_ad_skip_hours, whose paired fallback value is
         * remove_ad_skip_hours_default (24).
         */
        public final String getRemoveAdPeriodHour() {
            return removeAdPeriodHour;
        }

        public final String getAdFailToUpdateCancelable() {
            return adFailToUpdateCancelable;
        }

        public final String getCampaignStore() {
            return campaignStore;
        }

        /**
         * Returns the int 5; like getDefaultOne(), it is a value, not a key.
         */
        public final int getDefaultFive() {
            return defaultFive;
        }

        public final String getAdFailToUpdateUrls() {
            return adFailToUpdateUrls;
        }

        public final String getCampaignThemeIds() {
            return campaignThemeIds;
        }

        public final String getResumeAdFreezeMinute() {
            return resumeAdFreezeMinute;
        }

        public final String getAdGapApplyTheme() {
            return adGapApplyTheme;
        }

        public final String getCampaignVipFailed2() {
            return campaignVipFailed2;
        }

        public final String getRewardAsFreeMethod() {
            return rewardAsFreeMethod;
        }

        public final String getAdGapAppDrawer() {
            return adGapAppDrawer;
        }

        public final String getCheckThemesTimeMin() {
            return checkThemesTimeMin;
        }

        /**
         * One of three routes to rewarded_not_enabled, alongside rewardedNotEnabledKey() and
         * ConfigKey.rewardedNotEnabled().
         */
        public final String getRewardedNotEnabled() {
            return rewardedNotEnabled;
        }

        public final String getAdGapArisOnResume() {
            return adGapArisOnResume;
        }

        /**
         * Same string as newThemeHintKey.
         */
        public final String getShouldClearNewThemeHint() {
            return shouldClearNewThemeHint;
        }

        public final String getSelectPluginsUseV2() {
            return selectPluginsUseV2;
        }

        public final String getAdGapBanner() {
            return adGapBanner;
        }

        public final String getClickWidgetToChange() {
            return clickWidgetToChange;
        }

        /**
         * serverWallpaperPrefix is already a public field; this getter returns the same string.
         */
        public final String getServerWallpaperPrefix() {
            return serverWallpaperPrefix;
        }

        /**
         * Same string as BANNER_AD_RELOAD_KEY.
         */
        public final String getAdGapBannerReload() {
            return adGapBannerReload;
        }

        public final String getCountToLockWidget() {
            return countToLockWidget;
        }

        public final String getUnlockWithoutReward() {
            return unlockWithoutReward;
        }

        public final String getSetHomeToUnlockPlugin1st() {
            return setHomeToUnlockPlugin1st;
        }

        public final String getAdGapExitInterstitial() {
            return adGapExitInterstitial;
        }

        public final String getDisplayCountDown() {
            return displayCountDown;
        }

        public final String getShareNameCardProfileMustSet() {
            return shareNameCardProfileMustSet;
        }

        public final String getAdGapFeedCampaign() {
            return adGapFeedCampaign;
        }

        public final String getDisplayEarnPointsDialog() {
            return displayEarnPointsDialog;
        }

        public final String getShareNameCardRequired() {
            return shareNameCardRequired;
        }

        public final String getAdGapOnResume() {
            return adGapOnResume;
        }

        public final String getDisplayLastMinuteDiscount() {
            return displayLastMinuteDiscount;
        }

        public final String getShouldDisplayAdNotEarningPts() {
            return shouldDisplayAdNotEarningPts;
        }

        public final String getAdGapGoPremium() {
            return adGapGoPremium;
        }

        public final String getDisplayOriginalPrice() {
            return displayOriginalPrice;
        }

        public final String getShouldDisplayAdOnResume() {
            return shouldDisplayAdOnResume;
        }

        public final String getAdGapPreviewCampaign() {
            return adGapPreviewCampaign;
        }

        public final String getDisplayPushHomeSet() {
            return displayPushHomeSet;
        }

        public final String getForceDisplayWhenNotReady() {
            return forceDisplayWhenNotReady;
        }

        public final String getAdGapWindow2() {
            return adGapWindow2;
        }

        public final String getDisplaySetDefaultHomeDialog() {
            return displaySetDefaultHomeDialog;
        }

        public final String getGoPremiumAfterArisPageAd() {
            return goPremiumAfterArisPageAd;
        }

        public final String getAdGapWindowAdfb() {
            return adGapWindowAdfb;
        }

        public final String getEnableApplyThemeFree() {
            return enableApplyThemeFree;
        }

        /**
         * Same string as the public go_premium field. Like every key getter in Companion, it
         * returns a constant and does not read Remote Config.
         */
        public final String getGoPremiumAfterResumeAd() {
            return goPremiumAfterResumeAd;
        }
    }
}
