package com.ss.berris.configs

/**
 * A colour preset of the colour-template picker (ColorTemplates, Home, ColorPickerTutorial): the
 * console's base, theme and pipe text colours and the keyboard colour. type 1 marks the trailing
 * preset that carries no colours.
 */
data class ColorConfig @JvmOverloads constructor(
        val baseColor: Int,
        val themeColor: Int,
        val pipeColor: Int,
        val keyboardColor: Int,
        val type: Int = 0
)
