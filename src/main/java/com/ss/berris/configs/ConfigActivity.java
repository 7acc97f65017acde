package com.ss.berris.configs;

import android.content.Intent;
import android.os.Bundle;

import com.ss.common.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes its intent extras to ConfigFragment.Companion.launch and finishes at once, so it
 * shows nothing of its own.
 */
public final class ConfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ConfigFragment.Companion companion=ConfigFragment.Companion;
        Intent intent=getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        companion.launch(this,intent.getExtras(), 0);
        finish();
    }
}
