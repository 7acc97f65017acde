package com.ss.berris

import android.content.Context
import android.os.Bundle
import com.ryg.dynamicload.DLPlugin
import com.ss.aris.KeyboardTheme
import com.ss.aris.ThemeConfig
import com.ss.aris.open.console.functionality.ITextureAris
import indi.shinado.piping.bridge.IInstantRun

/**
 * The arguments of the settings screens for the running launcher (the plugin): which sections it
 * supports ("flag"), its default colours, sizes and keyboard look (the ConfigEventsFlags keys,
 * used where nothing was saved yet), and its instant runs ("instantRuns").
 */
class ConfigBundleBuilder {

    companion object {
        /** The sections the quick config menu changes: the console's look. */
        val configFlag: Int = ConfigEventsFlags.DISPLAY or ConfigEventsFlags.CONSOLE
        private const val DEFAULT_TEXT_SIZE = 11
    }

    fun buildExtras(context: Context, plugin: DLPlugin, pkg: String): Bundle {
        val bundle = Bundle()
        var flag = 0
        // The keyboard defaults are always put, even without the keyboard bits, so the settings
        // screen always finds these keys.
        val keyboard = KeyboardTheme()
        // Either interface gives KEYBOARD | INPUT, which is 1 | 2 = 3.
        if (plugin is IKeyboard || plugin is KeyboardController) {
            flag = flag or ConfigEventsFlags.KEYBOARD or ConfigEventsFlags.INPUT
        }
        if (plugin is IKeyboardV24) {
            flag = flag or ConfigEventsFlags.BUTTON
        }
        bundle.putInt(ConfigEventsFlags.INPUT_KEY, keyboard.inputMethod)
        bundle.putInt(ConfigEventsFlags.BACKGROUND_KEY, keyboard.backgroundColor)
        bundle.putInt(ConfigEventsFlags.BUTTON_KEY, keyboard.buttonColor)
        bundle.putInt(ConfigEventsFlags.STYLE_KEY, keyboard.style)
        bundle.putInt(ConfigEventsFlags.TEXT_KEY, keyboard.textColor)

        val theme = ThemeConfig()
        if (plugin is ITextureAris) {
            // One key per ColorType: TEXT_COLOR_KEY followed by the type as a string.
            flag = flag or ConfigEventsFlags.DISPLAY or ConfigEventsFlags.CONSOLE
            bundle.putInt(ConfigEventsFlags.TEXT_COLOR_KEY, plugin.defaultTextColor)
            for (type in ITextureAris.ColorType.values()) {
                bundle.putInt(ConfigEventsFlags.TEXT_COLOR_KEY + type, plugin.getDefaultTextColor(type))
            }
        } else {
            // Without a texture, the colours come from the ThemeConfig defaults for the five
            // listed types only.
            bundle.putInt(ConfigEventsFlags.TEXT_COLOR_KEY, theme.baseColor)
            bundle.putInt(ConfigEventsFlags.TEXT_COLOR_KEY + ITextureAris.ColorType.BASE, theme.baseColor)
            bundle.putInt(ConfigEventsFlags.TEXT_COLOR_KEY + ITextureAris.ColorType.THEME, theme.themeColor)
            bundle.putInt(ConfigEventsFlags.TEXT_COLOR_KEY + ITextureAris.ColorType.PIPE, theme.pipeColor)
            bundle.putInt(ConfigEventsFlags.TEXT_COLOR_KEY + ITextureAris.ColorType.APP, theme.appColor)
            bundle.putInt(ConfigEventsFlags.TEXT_COLOR_KEY + ITextureAris.ColorType.CONTACT, theme.contactColor)
        }
        if (plugin is TextSizeable) {
            flag = flag or ConfigEventsFlags.TEXT_SIZE
            bundle.putInt(ConfigEventsFlags.TEXT_SIZE_KEY, plugin.textSize)
        } else {
            // The size key always has a value, but without TextSizeable the TEXT_SIZE bit stays
            // off.
            bundle.putInt(ConfigEventsFlags.TEXT_SIZE_KEY, DEFAULT_TEXT_SIZE)
        }
        if (plugin is IInstantRun) {
            flag = flag or ConfigEventsFlags.INSTANT
            // "instantRuns" is present only when the INSTANT bit is set.
            bundle.putSerializable("instantRuns", plugin.instantRunnable)
        }
        // For example, a plugin that is IKeyboard, ITextureAris and TextSizeable gets 1|2|8|16|32
        // = 59.
        bundle.putInt("flag", flag)
        return bundle
    }

    fun build(context: Context, plugin: DLPlugin, preview: String): Bundle {
        // preview goes in as the pkg argument.
        return buildExtras(context, plugin, preview)
    }
}
