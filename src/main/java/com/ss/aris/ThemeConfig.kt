package com.ss.aris

import android.graphics.Color

/**
 * The terminal theme this build starts with: a script to run and a text to type at start (none
 * by default), the five text colours, a theme JSON (icon pack), the start-up widget ids joined
 * by ';', and the terminal font file in the assets.
 */
class ThemeConfig(
        val scriptUrl: String? = null,
        val initText: String? = null,
        val baseColor: Int = Color.WHITE,
        val themeColor: Int = Color.CYAN,
        val pipeColor: Int = Color.RED,
        val appColor: Int = Color.GREEN,
        val contactColor: Int = Color.YELLOW,
        val configJson: String = "",
        val startUpItems: String = "",
        val typeface: String = "ubuntu.ttf"
) {
    /** Wallpaper the theme sets; none by default. */
    val wallpaper: String? = null

    /** Terminal setting sent with TerminalSettingEvent once a font is confirmed; none by default. */
    val terminalSetting: String = ""
}
