package indi.shinado.piping.account;

/**
 * Posted when a login ends: the user, or null when the login was given up.
 */
public class UserLoginEvent {

    public final UserInfo user;

    public UserLoginEvent(UserInfo user) {
        this.user = user;
    }
}
