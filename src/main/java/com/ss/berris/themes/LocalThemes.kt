package com.ss.berris.themes

/**
 * Theme previews bundled with the app, by server id (0: none). This build bundles none, so every
 * preview is loaded from its URL.
 */
object LocalThemes {

    /**
     * Always 0, so ThemeImages always falls back to its default drawable.
     */
    fun getPreviewRes(sId: Int): Int = 0
}
