package theme.lock

/**
 * Whether a theme shows the lock in the store lists. Home's version: the unlock records
 * (DorviRaManager, still pending) are not in the build, so every theme counts as locked.
 */
object ThemeLock {
    @JvmStatic
    fun isUnlocked(sId: Int): Boolean = false
}
