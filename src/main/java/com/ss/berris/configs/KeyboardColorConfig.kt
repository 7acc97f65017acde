package com.ss.berris.configs

/**
 * The same colour set as ColorConfig (keyboard keys, base text, theme text and pipes; type tells
 * a plain set (0) from a special one), under the name the colour-template callers use: one class.
 */
typealias KeyboardColorConfig = ColorConfig
