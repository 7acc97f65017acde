package startup

import android.content.Context

/**
 * The app version a theme's start-up items (";"-separated widget ids) need: the highest version
 * among the items that came later than the start-up feature itself (none so far, so 0).
 */
object StartupHelper {

    /**
     * The map is empty, so getMinVersion always returns 0.
     */
    private val minVersions = mapOf<Int, Int>()

    fun getMinVersion(context: Context, startItems: String): Int {
        var version = 0
        startItems.split(";").forEach {
            // Items that are not numbers, or ids with no entry, count as 0. An empty string yields
            // one item and so 0.
            val v = it.toIntOrNull()?.let { id -> minVersions[id] } ?: 0
            if (v > version) version = v
        }
        return version
    }
}
