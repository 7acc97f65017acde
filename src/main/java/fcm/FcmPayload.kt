package fcm

import java.io.Serializable

/**
 * A push message: its id, title and text, an optional picture and link, and the push type that
 * tells the launcher what to open.
 */
class FcmPayload(
        val id: String?,
        val title: String,
        val content: String,
        val type: PushType = PushType.defaultType()
) : Serializable {

    var image: String? = null
    var url: String? = null

    val message: String
        get() = content

    /**
     * The theme id of a theme push ("th_<id>"), else 0.
     */
    val themeId: Int
        get() = id?.removePrefix("th_")?.toIntOrNull() ?: 0

    enum class PushType(val flag: Int) {
        THEMES_3(FLAG_THEMES_3),
        THEMES_7(FLAG_THEMES_7),
        SCRIPT(FLAG_SCRIPT),
        FREE_THEME(FLAG_FREE_THEME);

        companion object {
            @JvmStatic
            fun defaultType(): PushType = FREE_THEME
        }
    }

    companion object {
        // values of the launch intent's "flag" extra
        const val FLAG_UNLOCK = 1
        const val FLAG_THEMES_3 = 2
        const val FLAG_THEMES_7 = 3
        const val FLAG_SCRIPT = 4
        const val FLAG_FREE_THEME = 5
    }
}
