package com.ss.berris.themes.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.berris.themes.Theme2;
import com.ss.common.base.BaseActivity;

/**
 * Home's placeholder for the campaign theme preview (the real PreviewCampaignActivity, a
 * PreviewActivity, waits in src/pending and replaces this file): only how it is opened.
 */
public final class PreviewCampaignActivity extends BaseActivity {

    public static final CampaignLauncher launcher2 = new CampaignLauncher();

    public static final class CampaignLauncher {
        private CampaignLauncher() {
        }

        public final void start(Context context, Theme2 theme, String from, String title, String subtitle) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("theme2", theme);
            bundle.putString("from", from);
            bundle.putString("title", title);
            bundle.putString("subtitle", subtitle);
            // Campaign previews are always flagged free.
            bundle.putBoolean("isFree", true);

            Intent intent = new Intent(context, PreviewCampaignActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
