package com.ss.aris

import android.graphics.Color

/**
 * The keyboard look this build starts with, and the one a theme reset goes back to: colours of
 * the built-in keyboard, the input method (0 built-in keyboard, 1 system input method), the key
 * style (0-5, as ArisKeyBoardView paints them) and whether keys show their symbol hints.
 */
data class KeyboardTheme(
        val buttonColor: Int = Color.WHITE,
        val backgroundColor: Int = Color.TRANSPARENT,
        val textColor: Int = Color.WHITE,
        val inputMethod: Int = 0,
        val style: Int = 0,
        val displaySymbols: Boolean = true
)
