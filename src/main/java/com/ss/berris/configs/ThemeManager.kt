/*
 * Applies a theme to the launcher. A JSON theme string is parsed, and its fields are read with
 * fallbacks to the values already stored in InternalConfigs. Everything is then handed to
 * applyThemeSettings. That method writes each setting to InternalConfigs, AppSettings or
 * PluginSettings and posts a matching EventBus event for most of them. It then posts either a
 * restart or an in-place apply event carrying the preview, and records the apply to analytics. The
 * object keeps no state of its own; each call builds fresh config objects from the Context.
 */
package com.ss.berris.configs

import android.content.Context
import com.ss.a2is.sylas.pro.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.PipeScriptEvent
import com.ss.arison.events.ApplyThemeEvent
import com.ss.arison.events.InputMethodChangeEvent
import com.ss.arison.events.WallpaperChangedEvent
import com.ss.arison.events.DockEnableEvent
import com.ss.arison.events.ExtrasEvent
import com.ss.arison.events.TextColorEvent
import com.ss.arison.events.TextSizeEvent
import com.ss.arison.events.TerminalFontEvent
import com.ss.arison.events.WidgetChangedEvent
import com.ss.arison.multiple.PluginsChangedEvent
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.ProFeatures
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.config.RestartEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import config.RemoteConfigManager

object ThemeManager {
    /**
     * Applies the theme without a restart, since restart stays false here. Any exception is only
     * printed, whether it comes from malformed JSON, a missing required key or a failure while
     * applying. Settings written before a failure stay in place.
     */
    fun applyThemeJson(context: Context, theme: String, preview: String, themeId: Int = 0) {
        try {
            val json = JSONObject(theme)
            applyThemeFromJson(context, json, preview, false, themeId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty strings, a non-positive text size, a null initText and -1 plugin slots all mean the
     * stored value is left untouched. The five base colors, keyboard values, typeface, dock flags,
     * widget id and console styles are always written.
     */
    fun applyThemeSettings(
        context: Context,
        preview: String,
        wpp: String, textSize: Int, initText: String?, consoleOutput: String, executingString: String,
        colorBase: Int, colorApp: Int, colorContact: Int, colorPipe: Int, colorTheme: Int,
        keyboardButtonColor: Int, keyboardBackground: Int, keyboardTextColor: Int, inputMethod: Int,
        keyboardStyle: Int, displaySymbols: Boolean,
        widgetId: Int, consoleIdeStyle: Int, pluginSlot1: Int, pluginSlot2: Int, showPlugins: Boolean,
        consoleStyle: Int, consoleBarColor: Int, consoleBackgroundColor: Int, typeface: String,
        isDockEnabled: Boolean, isSideFolderEnabled: Boolean,
        startUpItems: String?,
        restart: Boolean
    ) {
        var wallpaper = wpp
        // A wallpaper under this host is rewritten to the server prefix from remote config plus
        // its last path segment. For example, ".../walls/a.jpg" becomes prefix + "a.jpg".
        if (wallpaper.contains("https://files.example/")) {
            val index = wallpaper.lastIndexOf("/")
            wallpaper = RemoteConfigManager().getString(RemoteConfigManager.serverWallpaperPrefix) + wallpaper.substring(
                index + 1,
                wallpaper.length
            )
        }
        val internalConfigs = InternalConfigs(context, context.packageName)
        val appSettings = AppSettings(context)
        // An empty wallpaper keeps the current one and sends no event; empty is the JSON default
        // when the key is absent.
        if (wallpaper.isNotEmpty()) {
            appSettings.setWallpaper(context.packageName, wallpaper)
            EventBus.getDefault().post(WallpaperChangedEvent(wallpaper))
        }
        if (textSize > 0) {
            internalConfigs.setTextSize(textSize)
            EventBus.getDefault().post(TextSizeEvent(textSize))
        }
        if (initText != null) {
            internalConfigs.setInitText(initText)
        }
        if (consoleOutput.isNotEmpty()) {
            internalConfigs.setConsoleOutput(consoleOutput)
        }
        if (executingString.isNotEmpty()) {
            internalConfigs.setExecutingString(executingString)
        }
        internalConfigs.setTextColor(ITextureAris.ColorType.BASE, colorBase)
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.BASE, colorBase))
        internalConfigs.setTextColor(ITextureAris.ColorType.APP, colorApp)
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.APP, colorApp))
        internalConfigs.setTextColor(ITextureAris.ColorType.CONTACT, colorContact)
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.CONTACT, colorContact))
        internalConfigs.setTextColor(ITextureAris.ColorType.PIPE, colorPipe)
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.PIPE, colorPipe))
        internalConfigs.setTextColor(ITextureAris.ColorType.THEME, colorTheme)
        EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.THEME, colorTheme))
        // Called before the keyboard setters below, so the colors, input method and style are
        // written over whatever it restores.
        internalConfigs.restoreKeyboardStyle()
        internalConfigs.setKeyboardButtonColor(keyboardButtonColor)
        internalConfigs.setKeyboardTextColor(keyboardTextColor)
        internalConfigs.setKeyboardBackground(keyboardBackground)
        internalConfigs.setInputMethod(inputMethod)
        internalConfigs.setKeyboardStyle(keyboardStyle)
        internalConfigs.setDisplaySymbols(displaySymbols)
        // Only the input method gets an event; the other keyboard values are just stored.
        EventBus.getDefault().post(InputMethodChangeEvent(inputMethod))
        internalConfigs.setShowPlugins(showPlugins)
        // A slot of -1 keeps the stored plugin. With plugins shown, PluginsChangedEvent goes out
        // only if at least one slot was given; with plugins hidden it is always posted.
        if (showPlugins) {
            if (pluginSlot1 != -1 || pluginSlot2 != -1) {
                val pluginSettings = PluginSettings(context)
                if (pluginSlot1 != -1) {
                    pluginSettings.putSlot(1, pluginSlot1)
                }
                if (pluginSlot2 != -1) {
                    pluginSettings.putSlot(2, pluginSlot2)
                }
                EventBus.getDefault().post(PluginsChangedEvent())
            }
        } else {
            EventBus.getDefault().post(PluginsChangedEvent())
        }
        // The terminal bar and background colors are stored only for console style 1; for other
        // styles the passed colors are ignored.
        if (consoleStyle == 1) {
            internalConfigs.setTextColor(ITextureAris.ColorType.TERMINAL_BAR, consoleBarColor)
            EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.TERMINAL_BAR, consoleBarColor))
            internalConfigs.setTextColor(ITextureAris.ColorType.TERMINAL_BACKGROUND, consoleBackgroundColor)
            EventBus.getDefault().post(TextColorEvent(ITextureAris.ColorType.TERMINAL_BACKGROUND, consoleBackgroundColor))
        }
        internalConfigs.setTerminalTypeface(typeface)
        EventBus.getDefault().post(TerminalFontEvent(typeface))
        // Compared before setConsoleStyle overwrites the stored style, so changed is true only
        // when the style really differs; below the setter it would always be false.
        var changed = internalConfigs.getConsoleStyle() != consoleStyle
        internalConfigs.setConsoleStyle(consoleStyle)
        internalConfigs.setDockEnabled(isDockEnabled)
        internalConfigs.setSideFolderEnabled(isSideFolderEnabled)
        EventBus.getDefault().post(DockEnableEvent(isDockEnabled, isSideFolderEnabled))

        // Any non-null startUpItems marks the theme as changed, even one equal to the stored
        // value. Ids are split on ';' and empty pieces are skipped, so "3;;7" gives 3 and 7. A
        // non-numeric piece throws NumberFormatException after the string was already stored.
        if (startUpItems != null) {
            changed = true
            internalConfigs.setStartUpItems(startUpItems)
            val list = ArrayList<Int>()
            val split = startUpItems.split(";")
            var i = 0
            while (i < split.size) {
                val s = split[i]
                if (s.isNotEmpty()) {
                    list.add(s.toInt())
                }
                i++
            }

            // Each start-up id is run as a pipe script whose executable is "?widgetId=<id>".
            for (id in list) {
                val pipeFull = PRI("pipe").addId(58).addExecutable("?widgetId=$id").toString()
                EventBus.getDefault().post(PipeScriptEvent(pipeFull))
            }
        } else if (internalConfigs.getStartUpItems().isNotEmpty()) {
            changed = true
            internalConfigs.setStartUpItems("")
        }

        internalConfigs.setWidgetId(widgetId)
        EventBus.getDefault().post(WidgetChangedEvent(widgetId))
        internalConfigs.setConsoleIdeStyle(consoleIdeStyle)

        // With restart set, only a bare RestartEvent is posted, and only when something changed.
        // Otherwise either a themed restart or an ApplyThemeEvent carries the preview. The
        // ApplyThemeEvent below is posted only with restart set and nothing changed, so each
        // apply is delivered once.
        if (restart) {
            if (changed) {
                EventBus.getDefault().post(RestartEvent())
            }
        } else {
            EventBus.getDefault().post(
                if (changed) RestartEvent(RestartEvent.ACTION_APPLY_THEME, preview)
                else ApplyThemeEvent(preview)
            )
        }
        trackApply(context, "apply")
        if (restart && !changed) EventBus.getDefault().post(ApplyThemeEvent(preview))
    }


    /**
     * Reads the theme JSON and forwards it to applyThemeSettings. Keys read without a has check
     * are required; a missing one throws JSONException before anything is posted or stored. Most
     * optional keys fall back to stored values, so a theme without them keeps the current dock,
     * plugins, typeface and console look.
     */
    fun applyThemeFromJson(
        context: Context,
        json: JSONObject,
        preview: String,
        restart: Boolean = false,
        themeId: Int = 0
    ) {


        val wpp = if (json.has("wallpaper")) json.getString("wallpaper") else ""
        val textSize = json.getInt("textSize")
        val initText = json.getString("initText")
        val consoleOutput = json.getString("consoleOutput")
        val executingString = json.getString("executingString")
        val colorBase: Int = json.getInt("colorBase")
        val colorApp: Int = json.getInt("colorApp")
        val colorContact: Int = json.getInt("colorContact")
        val colorPipe: Int = json.getInt("colorPipe")
        val colorTheme: Int = json.getInt("colorTheme")
        val keyboardButtonColor: Int = json.getInt("keyboardButtonColor")
        val keyboardBackground: Int = json.getInt("keyboardBackground")
        val keyboardTextColor: Int = json.getInt("keyboardTextColor")
        val inputMethod: Int = json.getInt("InputMethod")
        val keyboardStyle: Int = json.getInt("keyboardStyle")
        val displaySymbols: Boolean = json.getBoolean("displaySymbols")
        // The extras object is posted as it is, before any setting is stored.
        if (json.has("extras")) {
            val extras = json.getJSONObject("extras")
            EventBus.getDefault().post(ExtrasEvent(extras))
        }
        val internalConfigs = InternalConfigs(context, context.packageName)
        val showPlugins: Boolean =
            if (json.has("showPlugins")) json.getBoolean("showPlugins") else internalConfigs.showPlugins()
        val consoleStyle =
            if (json.has("consoleStyle")) json.getInt("consoleStyle") else internalConfigs.getConsoleStyle()
        val consoleBarColor =
            if (json.has("consoleBarColor")) json.getInt("consoleBarColor") else internalConfigs.getTextColor(
                ITextureAris.ColorType.TERMINAL_BAR,
                context.resources.getColor(R.color.terminal_bar_color)
            )
        val consoleBackgroundColor = if (json.has("consoleBackgroundColor")) {
            json.getInt("consoleBackgroundColor")
        } else {
            internalConfigs.getTextColor(
                ITextureAris.ColorType.TERMINAL_BACKGROUND,
                context.resources.getColor(R.color.terminal_console_color)
            )
        }
        val typeface = if (json.has("terminalTypeface")) {
            json.getString("terminalTypeface")
        } else {
            internalConfigs.getTerminalTypeface("ubuntu.ttf")
        }
        val isDockEnabled =
            if (json.has("isDockEnabled")) json.getBoolean("isDockEnabled") else internalConfigs.isDockEnabled()
        val isSideFolderEnabled = if (json.has("isSideFolderEnabled")) {
            json.getBoolean("isSideFolderEnabled")
        } else internalConfigs.isSideFolderEnabled()
        val startUpItems: String? = if (json.has("startUpItems")) json.getString("startUpItems") else null
        // Unlike the other optional keys, widgetId and consoleIdeStyle default to 0 rather than
        // the stored value, so a theme without them resets both.
        val widgetId = if (json.has("widgetId")) json.getInt("widgetId") else 0
        val consoleIdeStyle: Int =
            if (json.has("consoleIdeStyle")) json.getInt("consoleIdeStyle") else 0


        // Receives themeId, 0 unless given, before any setting below is written.
        internalConfigs.applyTheme(themeId)
        // -1 marks a slot as absent, which applyThemeSettings treats as keeping the stored plugin.
        val pluginSlot1 = if (json.has("p_slot1")) json.getInt("p_slot1") else -1
        val pluginSlot2 = if (json.has("p_slot2")) json.getInt("p_slot2") else -1

        applyThemeSettings(
            context,
            preview,
            wpp,
            textSize,
            initText,
            consoleOutput,
            executingString,
            colorBase,
            colorApp,
            colorContact,
            colorPipe,
            colorTheme,
            keyboardButtonColor,
            keyboardBackground,
            keyboardTextColor,
            inputMethod,
            keyboardStyle,
            displaySymbols,
            widgetId,
            consoleIdeStyle,
            pluginSlot1,
            pluginSlot2,
            showPlugins,
            consoleStyle,
            consoleBarColor,
            consoleBackgroundColor,
            typeface,
            isDockEnabled,
            isSideFolderEnabled,
            startUpItems,
            restart
        )
    }

    /**
     * Sends an APL event whose value joins three parts with underscores: the given value, the pro
     * tracking label and the locale-specific config_version (0 if unset). For example,
     * "apply_<label>_0".
     */
    fun trackApply(context: Context, value: String) {
        AnalyticsHub.trackEventValue(context, "APL", value + "_" + ProFeatures.getTrackingLabel() + "_" + RemoteConfigManager().getIntWithLocale(context, "config_version", 0))
    }


}
