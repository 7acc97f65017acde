package indi.shinado.piping.account;

/**
 * A signed-in user. The account screens give it its details.
 */
public class UserInfo {
}
