/*
 * Runs a terminal-style home screen on top of A3isTutorialLauncher. setContentView inflates a
 * console dock of the configured style, and later theme color, typeface and text-size changes are
 * passed on to that dock, the current widget and the result divider. Hit, execution and coin
 * counters are read from configurations in onInitCreate, shown on the dock and written back in
 * onPause. Pending theme, script, color, icon-pack, start-up and keyboard settings from
 * ThemeConfig are applied by applyPendingActions. EventBus subscribers handle pipe-script, font
 * and widget-change events, and start-up widgets are launched once the console fades in or the
 * result views are reset.
 */
package com.ss.terminal

import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.a2is.sylas.pro.R
import com.ss.aris.KeyboardTheme
import com.ss.aris.ThemeConfig
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.FileUtil
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.PipeScriptEvent
import com.ss.arison.a3is.A3isTutorialLauncher
import com.ss.arison.a3is.ConsoleDock
import com.ss.arison.console.AbsTerminalConsoleView
import com.ss.arison.console.ConsoleDockFactory
import com.ss.arison.events.InputMethodChangeEvent
import com.ss.arison.events.WallpaperChangedEvent
import com.ss.arison.events.TerminalFontEvent
import com.ss.arison.events.TextColorEvent
import com.ss.arison.events.WidgetChangedEvent
import com.ss.berris.ContentViewProvider
import com.ss.berris.Dismissible
import com.ss.berris.KeyboardController
import com.ss.berris.ViewProvider
import com.ss.berris.configs.ThemeManager
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.ProFeatures
import com.ss.berris.news.WebviewActivity
import com.ss.berris.themes.DefaultThemes
import com.ss.views.TerminalLineView
import lib.icons.pack.IconPackAppliedEvent
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.console.io.IOHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

open class A3isTerminalHome : A3isTutorialLauncher(), ITextureAris, KeyboardController, ContentViewProvider, ViewProvider, Dismissible {

    /**
     * Null until setContentView assigns it; every other use goes through ?. so calls made before
     * then do nothing.
     */
    private var consoleView: ConsoleDock? = null
    private var currentWidget: ArisWidget? = null
    private var bannerContainer : ViewGroup? = null
    /**
     * Assigned in setContentView and replaced in onTerminalFontChange; reading it earlier, for
     * example through getTypeface, throws UninitializedPropertyAccessException.
     */
    private lateinit var terminalTypeface: Typeface

    /**
     * In-memory counters, kept under the point keys "hits", "exe" and "coins", loaded in
     * onInitCreate and saved in onPause.
     */
    private var hitCount = 0
    private var exeCount = 0
    private var coinCount = 0
    private val themeConfig = ThemeConfig()
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * posted start-up work runs on that thread.
     */
    private val uiHandler = Handler()

    /**
     * Retries every 750 ms until isSystemReady is true, then parses the semicolon list, dropping
     * empty parts: "3;;7" gives [3, 7]. A part that is not an integer makes toInt throw.
     */
    private fun launchStartUpItems() {
        if (isSystemReady) {
            val startUpList = configurations.startUpItems.split(";").filter { it.isNotEmpty() }.map { it.toInt() }

            // Each start-up widget is launched 600 ms after the previous one
            var delay = 0
            startUpList.forEach {
                delay += 600
                uiHandler.postDelayed({
                    val pipe = getPipeManager().getBasePipeById(58).defaultPipe
                    val widgetPipe = Pipe(pipe).apply {
                        setExecutable("?widgetId=$it")
                    }
                    widgetPipe.startExecution()
                } , delay.toLong())
            }


        } else {
            uiHandler.postDelayed({
                launchStartUpItems()
            }, 750)
        }
    }

    /**
     * Applies the pending settings in a fixed order; a pending default theme takes precedence, and
     * the steps after it are skipped.
     */
    private fun applyPendingActions() {
        val item = DefaultThemes.loadPendingTheme(that)
        if (item != null) {
            // The early return means no script, init text, colors, start-up items or keyboard
            // settings are applied in the same call.
            ThemeManager.applyThemeFromJson(that, item, "", true)
            return
        }

        val script = themeConfig.scriptUrl
        if (script != null) {
            AppSettings(that).setPendingScript(that.packageName, script)
            EventBus.getDefault().post(WallpaperChangedEvent(script))
        }

        val defaultText = themeConfig.initText
        if (defaultText != null) {
            configurations.initText = defaultText
            // The display is cleared before the init text is entered, so the text starts on an
            // empty display.
            displayView?.clear(true)
            input(defaultText)
        }

        val json = themeConfig.configJson
        if (json.isNotEmpty()) {
            // Malformed JSON makes the JSONObject constructor throw, and so do getString or
            // getBoolean when a value has the wrong type.
            val configJson = JSONObject(json)

            if (configJson.has("iconPack")) { //Update icon pack
                val iconPack = configJson.getString("iconPack")
                configurations.iconPack = iconPack
            }

            if (configJson.has("iconPackColor")) {
                configurations.setIconPackApplyColor(configJson.getBoolean("iconPackColor"))
            }

            // Posted whenever the config JSON is non-empty, even when it contains neither key.
            EventBus.getDefault().post(IconPackAppliedEvent())
        }

        // All five colors are stored and broadcast on every call, whether or not they differ from
        // the current ones.
        applyColor(configurations, ITextureAris.ColorType.BASE, themeConfig.baseColor)
        applyColor(configurations, ITextureAris.ColorType.THEME, themeConfig.themeColor)
        applyColor(configurations, ITextureAris.ColorType.PIPE, themeConfig.pipeColor)
        applyColor(configurations, ITextureAris.ColorType.APP, themeConfig.appColor)
        applyColor(configurations, ITextureAris.ColorType.CONTACT, themeConfig.contactColor)

        val startUpItems = themeConfig.startUpItems
        if (startUpItems.isNotEmpty()) {

            // The list is saved before the events are posted, and launchStartUpItems later reads
            // the saved value. So the widgets in "12;5" are started here through two
            // PipeScriptEvents and again when the console appears.
            configurations.startUpItems = startUpItems
            val startUpIds = themeConfig.startUpItems.split(";").filter { it.isNotEmpty() }.map { it.toInt() }
            startUpIds.forEach {
                val pri = PRI("pipe").addId(58).addExecutable("?widgetId=${it}")
                EventBus.getDefault().post(PipeScriptEvent(pri.toString()))
            }
        }

        // shouldApplyKeyboardStyle returns true, so these keyboard settings from a new
        // KeyboardTheme are always written and announced.
        if (shouldApplyKeyboardStyle()) {
            val keyboardTheme = KeyboardTheme()
            configurations.keyboardButtonColor = keyboardTheme.buttonColor
            configurations.keyboardBackground = keyboardTheme.backgroundColor
            configurations.keyboardTextColor = keyboardTheme.textColor
            configurations.inputMethod = keyboardTheme.inputMethod
            configurations.keyboardStyle = keyboardTheme.style
            configurations.displaySymbols = keyboardTheme.displaySymbols
            EventBus.getDefault().post(InputMethodChangeEvent(keyboardTheme.inputMethod))
        }
    }

    /**
     * Stores the color for its type in configurations, then posts a TextColorEvent so that
     * listeners repaint.
     */
    private fun applyColor(configs: InternalConfigs, type: ITextureAris.ColorType, color: Int) {
        configurations.setTextColor(type, color)
        EventBus.getDefault().post(TextColorEvent(type, color))
    }

    private fun shouldApplyKeyboardStyle() = true

    /**
     * Without pro, only the wallpaper script is saved as pending and announced; the other pending
     * actions wait.
     */
    override fun onAppReady() {
        super.onAppReady()

        if (ProFeatures.isProUnlocked()) {
            applyPendingActions()
        } else if (themeConfig.scriptUrl != null) {
            val script = themeConfig.scriptUrl
            AppSettings(that).setPendingScript(that.packageName, script)
            EventBus.getDefault().post(WallpaperChangedEvent(script))
        }
    }

    /**
     * The asset theme.json is applied after the parent's loading; when getStringFromAssets returns
     * null, nothing more happens.
     */
    override fun loadThemeFromAssets() {
        super.loadThemeFromAssets()
        val json = FileUtil.getStringFromAssets(that, "theme.json")
        if (json != null) {
            ThemeManager.applyThemeJson(that, json, "")
        }
    }

    override fun onResumeTerminal() {
        super.onResumeTerminal()
        consoleView?.apply {
            // coinCount goes up on every resume as well as on incrementCoins and theme previews.
            // The new count is passed to setCoins.
            coinCount++
            setCoins(coinCount)
        }
    }

    override fun getCurrentWidget(): ArisWidget? = currentWidget

    /**
     * The coin is counted only while the dock exists, because the increment sits inside
     * consoleView?.apply.
     */
    override fun incrementCoins() {
        consoleView?.apply {
            coinCount++
            setCoins(coinCount)
        }
    }

    /**
     * Looked up once and cached. A failed lookup or cast is swallowed, leaving the field null, so
     * the next call tries again.
     */
    override fun getBannerContainer(): ViewGroup? {
        if (bannerContainer == null) {
            try {
                bannerContainer = findViewById(R.id.banner_placeholder) as ViewGroup
            } catch (e : Exception) {

            }
        }

        return bannerContainer
    }

    /**
     * Returns null when there is no dock to hold the tab.
     */
    override fun displayViewInTerminal(view: View, pipe: Pipe): ITab? {
        return consoleView?.createTab(view, pipe)
    }

    /**
     * The order is: parent animation, dock fade-in, onConsoleReady, start-up widgets, divider
     * animation, then the caller's callback. The two divider labels become visible only in the
     * animation's callback.
     */
    override fun showConsoleAnimated(then: () -> Unit) {
        debugLog("A3T stat with animate")
        super.showConsoleAnimated {
            debugLog("A3T console view start")
            consoleView?.fadeIn {
                debugLog("A3T console view start finish")
                onConsoleReady()
                launchStartUpItems()

                (findViewById(R.id.result_div_lv) as TerminalLineView).apply {
                    playAnimation {
                        this@A3isTerminalHome.findViewById<View>(R.id.result_div_tv1).alpha = 1F
                        this@A3isTerminalHome.findViewById<View>(R.id.result_div_tv2).alpha = 1F
                    }
                }
                then()

            }
        }
    }

    /**
     * Unlike showConsoleAnimated, the labels are made visible at once instead of waiting for the
     * divider animation, and start-up widgets are launched again.
     */
    override fun resetResultViews() {
        super.resetResultViews()
        consoleView?.fadeIn {  }
        (findViewById(R.id.result_div_lv) as TerminalLineView).apply {
            playAnimation {
            }
        }

        findViewById<View>(R.id.result_div_tv1).alpha = 1F
        findViewById<View>(R.id.result_div_tv2).alpha = 1F
        launchStartUpItems()
    }

    /**
     * Hits count only while the dock exists, and the total is shown on it straight away.
     */
    override fun incrementHits() {
        super.incrementHits()
        consoleView?.apply {
            hitCount++
            setHits(hitCount)
        }
    }

    /**
     * Bar and background colors come from app resources instead of ThemeConfig; all other types
     * fall back to the parent.
     */
    override fun getDefaultTextColor(type: ITextureAris.ColorType): Int {
        return when (type) {
            ITextureAris.ColorType.APP -> themeConfig.appColor
            ITextureAris.ColorType.CONTACT -> themeConfig.contactColor
            ITextureAris.ColorType.PIPE -> themeConfig.pipeColor
            ITextureAris.ColorType.THEME -> themeConfig.themeColor
            ITextureAris.ColorType.TERMINAL_BAR -> that.resources.getColor(R.color.terminal_bar_color)
            ITextureAris.ColorType.TERMINAL_BACKGROUND -> that.resources.getColor(R.color.terminal_console_color)
            else -> super.getDefaultTextColor(type)
        }
    }

    override fun getTypeface(): Typeface {
        return terminalTypeface
    }

    override fun getView(): View {
        return findViewById(R.id.loading_wallpaper_view) as View
    }

    override fun onThemePreviewed(preview: String) {
        super.onThemePreviewed(preview)

        consoleView?.apply {
            coinCount++
            setCoins(coinCount)
        }

        // The applied-themes counter shows the count of applied themes, not coinCount.
        consoleView?.setAppliedThemes(configurations.appliedThemesCount)
    }

    /**
     * Every entered command counts one execution, but only while the dock exists.
     */
    override fun onEnter(pipe: Pipe?, command: String?) {
        super.onEnter(pipe, command)
        consoleView?.apply {
            exeCount++
            setExecutions(exeCount)
        }
    }

    override fun onInitCreate() {
        super.onInitCreate()

        // The first-use flag keyed "check_default_theme" limits the default theme to the first
        // launch that passes this check.
        if (configurations.isFirstTimeUsing("check_default_theme")) {
            val defaultTheme = DefaultThemes.loadDefaultTheme(that)
            if (defaultTheme != null)
                ThemeManager.applyThemeFromJson(that,  defaultTheme, "")
        }

       currentWidget = WidgetFactory.create(configurations.widgetId)

        // A count that was never saved comes back as whatever getUserPoints returns for a missing
        // key.
        hitCount = configurations.getUserPoints("hits")
        exeCount = configurations.getUserPoints("exe")
        coinCount = configurations.getUserPoints("coins")
    }

    override fun onPause() {
        super.onPause()
        // Saved on every pause; increments made after the last pause are held only in memory.
        configurations.updateUserPoints("hits", hitCount)
        configurations.updateUserPoints("exe", exeCount)
        configurations.updateUserPoints("coins", coinCount)
    }

    @Subscribe
    fun onStartPipeEvent(event: PipeScriptEvent) {
        // A script with no matching pipe gives null, and nothing runs.
        getPipeManager().getPipeByScript(event.script)?.startExecution()
    }

    @Subscribe
    fun onTerminalFontChange(event: TerminalFontEvent) {
        // event.path is an asset path; createFromAsset throws if it cannot be loaded. The
        // `typeface` read below calls getTypeface, so it returns this new value.
        terminalTypeface = Typeface.createFromAsset(that.assets, event.path)

        inputDisplay.typeface = typeface
        indicatorView.typeface = typeface

        // Only an IOHelper implementing IOHelper.Configurable receives the font.
        mIOHelper?.let { if (it is IOHelper.Configurable) it.setTypeface(typeface) }
        displayView?.setTypeface(typeface)
        consoleView?.setTypeface(typeface)

        onTypefaceChanged()
    }

    @Subscribe
    fun onWidgetChangedEvent(event: WidgetChangedEvent) {
        // The old widget is paused, then destroyed, before its views are removed. The new one is
        // attached, tinted, entered and resumed in that order.
        currentWidget?.onPause()
        currentWidget?.onDestroy()

        val parent = findViewById(R.id.widgetLayout) as ViewGroup?
        parent?.removeAllViews()

        currentWidget = WidgetFactory.create(event.widgetId)
        currentWidget?.let {
            attachWidgetView(it)
            it.setTextColor(themeTextColor)
            it.enter({}, false)
            it.onResume()
        }
    }

    override fun setContentView() {
        setContentView(R.layout.home_terminal)
        // The typeface must be loaded before the console dock is inflated, because setTypeface
        // below uses it.
        terminalTypeface = Typeface.createFromAsset(that.assets, configurations.getTerminalTypeface(themeConfig.typeface))
        val consoleContainerView = findViewById(R.id.console_container) as ViewGroup
        // The dock class depends on configurations.consoleStyle, and it gets this activity as its
        // console before inflating.
        consoleView = ConsoleDockFactory.create(configurations.consoleStyle)
        consoleView!!.apply {
            setConsole(this@A3isTerminalHome)
            val view = inflate(that, consoleContainerView, true)
            setTypeface(terminalTypeface)

            consoleContainerView.addView(view)

            setHits(hitCount)
            setExecutions(exeCount)
            setCoins(coinCount)

            setAppliedThemes(configurations.appliedThemesCount)
        }
    }

    override fun setTextSize(size: Int) {
        super.setTextSize(size)
        consoleView?.setTextSize(size)
    }

    override fun setupConsoleThemeColor(barColor: Int, backgroundColor: Int) {
        super.setupConsoleThemeColor(barColor, backgroundColor)
        // The dock receives the bar and background colors through setOffset.
        consoleView?.setOffset(barColor, backgroundColor)
    }

    /**
     * The theme color goes to the dock, the current widget, the divider line and both divider
     * labels.
     */
    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)

        consoleView?.setTextColor(color)
        currentWidget?.setTextColor(color)

        (findViewById(R.id.result_div_lv) as TerminalLineView).setColor(color)
        (findViewById(R.id.result_div_tv1) as TextView).setTextColor(color)
        (findViewById(R.id.result_div_tv2) as TextView).setTextColor(color)
    }

    override fun showInputMethod(saveOnly: Boolean): Boolean {
        val console = consoleView
        // When the dock is an AbsTerminalConsoleView with its home tab not selected, false is
        // returned without calling the parent, so no input method is shown. Other dock types
        // always defer to the parent.
        if (console is AbsTerminalConsoleView && !console.isHomeSelected()) return false
        return super.showInputMethod(saveOnly)
    }

    /**
     * Opens the URL in WebviewActivity.
     */
    override fun start(url: String) = WebviewActivity.open(that, url)

    override fun onPostInit() {
        super.onPostInit()
        // Like onAppReady, only with pro are the pending actions applied; they run here and again
        // in onAppReady, so their events and start-up widgets can be sent twice.
        if (ProFeatures.isProUnlocked()) {
            applyPendingActions()
        }
    }
}
