package com.ss.berris.download

/**
 * Download links of themes published as apps of their own, by server id (none in this build).
 */
object ThemeDownloadUrls {

    private val urls = mapOf<Int, String>()

    /**
     * The map is empty, so this returns null for every id.
     */
    fun getDownloadUrl(sId: Int): String? = urls[sId]
}
