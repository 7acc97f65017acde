/*
 * Stand-in for the third-party sign-in provider (Google and other platform login). No provider
 * can be reached here: a sign-in attempt ends as failed, so it grants nothing and signs nobody in.
 */
package login;

import indi.shinado.piping.account.AbsLogin;

public class ThirdPartyLogin extends AbsLogin {

    @Override
    public void login() {
        if (listener != null) {
            listener.onFailed();
        }
    }
}
