package indi.shinado.piping.account

/**
 * Asks the host to open the login screen; flag says what the login is for, from where it was asked.
 */
class LoginRequestEvent(val flag: Int, val from: Int = 0)
