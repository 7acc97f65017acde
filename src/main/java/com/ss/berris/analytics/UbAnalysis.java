package com.ss.berris.analytics;

import android.content.Context;

/**
 * User-behaviour tracking: each step the user takes (e.g. "GoPremium&lt;where&gt;"), handed to
 * AnalyticsHub.
 */
public class UbAnalysis {

    private final Context context;

    public UbAnalysis(Context context) {
        this.context = context;
    }

    public void track(String step) {
        // Every step is sent under the one event "UserBehavior", with the step as its value.
        AnalyticsHub.trackEventValue(context, "UserBehavior", step);
    }
}
