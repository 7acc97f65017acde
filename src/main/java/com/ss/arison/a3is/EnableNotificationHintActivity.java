/*
 * Shows a full-screen hint about enabling notifications that closes when its root view is tapped.
 * Callers start it through Companion.launch, which accepts any context.
 */
package com.ss.arison.a3is;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EnableNotificationHintActivity extends Activity {
    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_enable_notification_hint);
        // The root view's click handler only finishes the activity and sets no result.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EnableNotificationHintActivity.this.finish();
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void launch(Context context) {
            // The start goes through the application context, which is not an activity, so the
            // new-task flag is needed for startActivity to succeed.
            Intrinsics.checkParameterIsNotNull(context, "context");
            // 268435456 = Intent.FLAG_ACTIVITY_NEW_TASK
            context.getApplicationContext().startActivity(new Intent(context, EnableNotificationHintActivity.class).setFlags(268435456));
        }
    }
}
