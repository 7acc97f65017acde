package com.ss.berris;

/**
 * Asks the home to show an interstitial of the placement adId; a rewarded one grants the reward
 * (onRewarded) once it was shown.
 */
public class InterstitialAdEvent {

    /**
     * The placement id, such as Ads.COLOR_TEMPLATE or Ads.THEMES_DIALOG.
     */
    private final int adId;
    private final String from;
    /**
     * When true, the reward is given only after the ad has been shown.
     */
    private final boolean rewarded;

    public InterstitialAdEvent(int adId, String from, boolean rewarded) {
        this.adId = adId;
        this.from = from;
        this.rewarded = rewarded;
    }

    public int getAdId() {
        return adId;
    }

    public String getFrom() {
        return from;
    }

    public boolean isRewarded() {
        return rewarded;
    }
}
