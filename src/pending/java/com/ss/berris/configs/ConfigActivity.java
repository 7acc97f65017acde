package com.ss.berris.configs;

import android.content.Intent;
import android.os.Bundle;

import com.ss.common.base.BaseActivity;
import i.w.d.Intrinsics;

/**
 * Passes its intent extras to ConfigFragment.Companion.start$default and finishes at once, so it
 * shows nothing of its own.
 */
public final class ConfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ConfigFragment.Companion companion=ConfigFragment.Companion;
        Intent intent=getIntent();
        Intrinsics.b(intent, "intent");
        ConfigFragment.Companion.start$default(companion,this,intent.getExtras(), 0, 4, null);
        finish();
    }
}
