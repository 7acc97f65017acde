package indi.shinado.piping.account;

import android.app.Activity;
import android.content.Intent;

/**
 * A sign-in provider (third-party login) as the login screen drives it: init with the screen and
 * a listener, login() starts the sign-in, the screen forwards its activity results, destroy()
 * when the screen goes.
 */
public abstract class AbsLogin {

    public interface OnLoginResultListener {
        void onFailed();

        /**
         * platform names where the user signed in (e.g. "ARIS-Email", "ARIS-Phone"), user holds the
         * details the provider gave, token its sign-in token.
         */
        void onSucceed(String platform, UserInfo user, String token);
    }

    protected Activity activity;
    protected OnLoginResultListener listener;

    public void init(Activity activity, OnLoginResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public abstract void login();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
        activity = null;
        listener = null;
    }
}
