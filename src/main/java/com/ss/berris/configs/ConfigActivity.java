package com.ss.berris.configs;

import android.os.Bundle;

import com.ss.common.base.BaseActivity;

/**
 * Passes its intent extras to ConfigFragment.Companion.launch and finishes at once, so it
 * shows nothing of its own.
 */
public final class ConfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ConfigFragment.Companion.launch(this, getIntent().getExtras(), 0);
        finish();
    }
}
