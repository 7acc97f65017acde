/*
 * Completion listener for topic subscriptions that ignores the result; the static instance lets
 * callers share one object.
 */
package com.ss.berris;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class SubscribeListener implements OnCompleteListener<Void> {
    public static final SubscribeListener instance = new SubscribeListener();

    SubscribeListener(){
    }

    @Override
    public final void onComplete(Task<Void> it) {
    }
}
