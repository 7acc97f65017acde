/*
 * Logs the outcome of a Firebase Messaging token fetch under the FirebaseInit tag: the token on
 * success, or a failure message with the exception's text otherwise.
 */
package com.ss.berris;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ss.common.Logger;

public final class TokenFetchListener implements OnCompleteListener<String> {
    TokenFetchListener() {
    }

    @Override
    public void onComplete(Task<String> task) {
        String msg;
        if(!task.isSuccessful()) {
            StringBuilder builder = (new StringBuilder()).append("Fetching FCM registration token failed: ");
            Exception exception = task.getException();
            // A failed task with no exception still logs, as "Fetching FCM registration token
            // failed: null".
            String reason = exception != null?exception.getMessage():null;
            msg = builder.append(reason).toString();
        } else {
            msg = task.getResult();
        }

        Logger.d("FirebaseInit", msg);
    }
}
