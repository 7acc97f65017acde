/*
 * Campaign variant of the preview screen. It is started with a title, a subtitle and an isFree
 * flag besides the theme, passes home and back to the base class key handling, and closes without
 * any interstitial. The every-n-th preview ad inherited from PreviewActivity still applies.
 */
package com.ss.berris.themes.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ss.berris.themes.Theme2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PreviewCampaignActivity extends PreviewActivity {

    public static final CampaignLauncher campaignLauncher = new CampaignLauncher(null);

    public static final class CampaignLauncher {
        private CampaignLauncher() {
        }

        public CampaignLauncher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, Theme2 theme, String from, String title, String subtitle) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(theme, "theme");
            Intrinsics.checkParameterIsNotNull(from, "from");
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(subtitle, "subtitle");

            Bundle bundle = new Bundle();
            bundle.putSerializable("theme2", theme);
            bundle.putString("from", from);
            bundle.putString("title", title);
            bundle.putString("subtitle", subtitle);
            // isFree is always true for campaign launches; these extras reach PreviewFragment
            // through the inherited onCreate.
            bundle.putBoolean("isFree", true);

            Intent intent = new Intent(context, PreviewCampaignActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Skips the parent's override, so home and back go to the base activity's handling instead
        // of being swallowed.
        return dispatchKeyDown(keyCode, event);
    }

    @Override
    public void finishWithAd() {
        // No ad and no launch request, unlike the parent's no-controller branch.
        finish();
    }
}
