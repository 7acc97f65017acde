package com.ss.berris

/**
 * What the settings screen offers for the running launcher: bit flags of the sections (argument
 * "flag"; KEYBOARD is ConfigFragment.KEYBOARD_FLAG) and the argument keys of the launcher's own
 * defaults, which ConfigBundleBuilder fills in.
 */
object ConfigEventsFlags {
    /**
     * Each flag is its own bit, so they can be OR-ed together; all seven together make 127.
     */
    const val KEYBOARD = 1
    const val INPUT = 2
    const val BUTTON = 4
    const val DISPLAY = 8
    const val CONSOLE = 16
    const val TEXT_SIZE = 32
    const val INSTANT = 64

    /**
     * These keyboard keys are filled whatever the flag bits are.
     */
    const val INPUT_KEY = "inputMethod"
    const val BACKGROUND_KEY = "keyboardBackground"
    const val BUTTON_KEY = "keyboardButtonColor"
    const val STYLE_KEY = "keyboardStyle"
    const val TEXT_KEY = "keyboardTextColor"
    const val TEXT_SIZE_KEY = "textSize"
    /** Alone: the plain text colour; followed by a ColorType name: that kind's colour. */
    const val TEXT_COLOR_KEY = "textColor"
}
