package theme.lock

import app.dorvira.DorviRaManager

/**
 * Whether a theme shows the lock in the store lists.
 */
object ThemeLock {

    fun isUnlocked(sId: Int): Boolean = DorviRaManager.isUnlocked(sId)
}
