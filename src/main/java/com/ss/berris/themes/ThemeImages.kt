package com.ss.berris.themes

/**
 * Banner images of themes by server id. Bundled banners come from LocalThemes; a theme without
 * one gets the given drawable (so "drawable://0" means no image).
 */
class ThemeImages {
    companion object {
        fun getImageUrl(id: Int, default: Int): String {
            val res = LocalThemes.getPreviewRes(id)
            return "drawable://" + if (res != 0) res else default
        }
    }
}
