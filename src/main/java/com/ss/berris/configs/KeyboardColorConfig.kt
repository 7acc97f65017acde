package com.ss.berris.configs

/**
 * One colour set: keyboard keys, base text, theme text and pipes; type tells a plain set (0)
 * from a special one.
 */
data class KeyboardColorConfig(
        val keyboardColor: Int,
        val baseColor: Int,
        val themeColor: Int,
        val pipeColor: Int,
        val type: Int = 0
)
