/*
 * Shows a full-screen hint about setting the launcher as home in one of two layouts, and closes
 * when its root view is tapped. Companion.launch starts it from any context and passes firstTime
 * through the intent.
 */
package com.ss.arison.a3is;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SetHomeHintActivity extends Activity {
    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // firstTime true picks activity_set_home_hint2; a missing extra reads as false and gives
        // activity_set_home_hint.
        setContentView(getIntent().getBooleanExtra("firstTime", false) ? R.layout.activity_set_home_hint2
                : R.layout.activity_set_home_hint);
        // Both layouts need a view with id root, or this call fails.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SetHomeHintActivity.this.finish();
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void launch(Context context, boolean firstTime) {
            // The extra key must match the firstTime key onCreate reads, and the application
            // context needs the new-task flag.
            Intrinsics.checkParameterIsNotNull(context, "context");
            // 268435456 = Intent.FLAG_ACTIVITY_NEW_TASK
            context.getApplicationContext().startActivity(new Intent(context, SetHomeHintActivity.class)
                    .putExtra("firstTime", firstTime)
                    .setFlags(268435456));
        }
    }
}
