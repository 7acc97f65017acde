/*
 * Decides whether an interstitial of a given type may be shown now. It combines the ad-free flag,
 * the premium setting, per-type ad configuration and the whole minutes since that type last
 * showed. The static check method forwards to Companion.isAdAvailable.
 */
package com.ss.berris.ads;

import com.ss.berris.impl.AppSettings;
import com.ss.berris.impl.ProFeatures;
import com.ss.common.Logger;

import config.RemoteConfigManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialChecker {

    public static final class Companion {
        public final boolean isAdAvailable(AppSettings bPref, int type) {
            Intrinsics.checkParameterIsNotNull(bPref, "bPref");
            if(ProFeatures.isAdFree()){
                return false;
            }

            RemoteConfigManager config = new RemoteConfigManager();

            long lastShow = bPref.getLastShownTime(type);
            // Never shown yet: treat it as shown the configured number of minutes ago
            if(lastShow == 0 && type == AdConfig.Companion.getFirstAdType()) {
                int freeze = config.getInt(RemoteConfigManager.Companion.getResumeAdFreezeMinute());
                lastShow = System.currentTimeMillis() - (long)freeze*60*1000;
            }
            // Integer division gives whole minutes, so 119 seconds counts as 1.
            long length = (System.currentTimeMillis() - lastShow) / (1000 * 60);
            int interval = AdConfig.Companion.getIntervalMinutes(type);

            boolean premium = bPref.isPremium();
            boolean enabled = AdConfig.Companion.isEnabled(type);

            boolean flagShow = (!premium) && enabled && length >= interval;
            Logger.d("Interstitial", "ad available: isPremium[" + premium + "], type[" + type + "], enabled[" + enabled + "], length[" + length + "], interval[" + interval + "] -> " + flagShow);
            return flagShow;
        }

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final Companion Companion = new Companion(null);

    /**
     * Whether an interstitial of the placement may show now.
     */
    public static boolean check(AppSettings bPref, int placement) {
        return Companion.isAdAvailable(bPref, placement);
    }

}
