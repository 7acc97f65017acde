package com.ss.arison.console

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R
import com.ss.views.TerminalLineView

/**
 * The tabbed terminal console: a tab bar (the terminal itself, then one tab per pipe view), four
 * counters (hits, executions, coins, applied themes), a line, and under them the
 * view of the selected tab. The terminal tab shows nothing here: the console is below.
 *
 * setOffset carries the colours of the bar and of the background.
 */
class TerminalConsoleDock : AbsTerminalConsoleView() {

    /**
     * view is the pipe's content shown under the bar, and tabView is its button in the tab bar.
     */
    private inner class Tab(val view: View, val tabView: View) : ITab

    private lateinit var context: Context
    private lateinit var root: View
    private lateinit var tabBar: View
    private lateinit var homeTab: TextView
    private lateinit var tabContainer: ViewGroup
    private lateinit var counters: View
    private lateinit var hitsTv: TextView
    private lateinit var executionsTv: TextView
    private lateinit var coinsTv: TextView
    private lateinit var themesTv: TextView
    private lateinit var line: TerminalLineView
    private lateinit var content: ViewGroup

    private val tabs = ArrayList<Tab>()
    /**
     * The current style is kept so that tabs added later get it too.
     */
    private var typeface: Typeface = Typeface.MONOSPACE
    private var textColor = Color.WHITE
    /**
     * 0 means no size set yet, and the texts then keep the layout's size.
     */
    private var textSize = 0

    /**
     * The caller adds the view to parent itself, so it is never attached here.
     */
    override fun inflate(context: Context, parent: ViewGroup?, attachToRoot: Boolean): View {
        this.context = context
        root = LayoutInflater.from(context).inflate(R.layout.layout_console_dock, parent, false)
        tabBar = root.findViewById(R.id.console_tab_bar)
        homeTab = root.findViewById(R.id.console_home_tab)
        tabContainer = root.findViewById(R.id.console_tabs)
        counters = root.findViewById(R.id.console_counters)
        hitsTv = root.findViewById(R.id.console_hits)
        executionsTv = root.findViewById(R.id.console_executions)
        coinsTv = root.findViewById(R.id.console_coins)
        themesTv = root.findViewById(R.id.console_themes)
        line = root.findViewById(R.id.console_line)
        content = root.findViewById(R.id.console_tab_content)

        homeTab.setOnClickListener { selectTab(null) }
        // The counters show 0 until the console sets them.
        setHits(0)
        setExecutions(0)
        setCoins(0)
        setAppliedThemes(0)
        return root
    }

    /**
     * Rebuilt on every call, so it covers exactly the tabs open now.
     */
    private fun texts(): List<TextView> {
        val list = arrayListOf(homeTab, hitsTv, executionsTv, coinsTv, themesTv)
        for (tab in tabs) {
            list.add(tab.tabView.findViewById(R.id.tab_title))
            list.add(tab.tabView.findViewById(R.id.tab_close))
        }
        return list
    }

    override fun setTypeface(typeface: Typeface) {
        this.typeface = typeface
        texts().forEach { it.typeface = typeface }
    }

    override fun setTextSize(textSize: Int) {
        this.textSize = textSize
        texts().forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat()) }
    }

    /**
     * @param barColor the colour of the tab bar
     * @param backgroundColor the colour of the background
     */
    override fun setOffset(barColor: Int, backgroundColor: Int) {
        tabBar.setBackgroundColor(barColor)
        root.setBackgroundColor(backgroundColor)
    }

    override fun fadeIn(then: () -> Unit) {
        // Only the home tab and the counters fade in here. then is handed to the line's animation.
        homeTab.animate().alpha(1f).setDuration(300).start()
        counters.animate().alpha(1f).setDuration(300).start()
        line.playAnimation(then)
    }

    override fun setTextColor(color: Int) {
        textColor = color
        texts().forEach { it.setTextColor(color) }
        line.setColor(color)
    }

    /** the number of hits */
    override fun setHits(hits: Int) {
        // context is set in inflate, so the counters can only be set after inflate.
        hitsTv.text = context.getString(R.string.console_hits, hits)
    }

    /** the number of applied themes */
    override fun setAppliedThemes(appliedThemes: Int) {
        themesTv.text = context.getString(R.string.console_themes, appliedThemes)
    }

    /** the number of coins */
    override fun setCoins(coins: Int) {
        coinsTv.text = context.getString(R.string.console_coins, coins)
    }

    /** the number of executions */
    override fun setExecutions(executions: Int) {
        executionsTv.text = context.getString(R.string.console_executions, executions)
    }

    override fun createTab(view: View, pipe: Pipe): ITab = addTab(view, pipe.displayName)

    private fun addTab(view: View, title: String): Tab {
        val tabView = LayoutInflater.from(context).inflate(R.layout.item_console_tab, tabContainer, false)
        val tab = Tab(view, tabView)
        tabs.add(tab)
        tabView.findViewById<TextView>(R.id.tab_title).text = title
        tabView.setOnClickListener { selectTab(tab) }
        tabView.findViewById<View>(R.id.tab_close).setOnClickListener { closeTab(tab) }
        tabContainer.addView(tabView)

        // The whole style is reapplied to every text so the new tab matches the rest.
        setTypeface(typeface)
        setTextColor(textColor)
        if (textSize > 0) setTextSize(textSize)

        // A new tab is selected as soon as it is added.
        selectTab(tab)
        return tab
    }

    /**
     * Shows the tab's view under the bar, or nothing for the terminal tab (null); the selected
     * tab is drawn opaque, the others faded.
     */
    private fun selectTab(tab: Tab?) {
        select(tab)
        // Removes the previously selected tab's view.
        content.removeAllViews()
        if (tab == null) {
            content.visibility = View.GONE
        } else {
            (tab.view.parent as? ViewGroup)?.removeView(tab.view)
            content.addView(tab.view)
            content.visibility = View.VISIBLE
        }
        homeTab.alpha = if (tab == null) 1f else 0.5f
        for (t in tabs) {
            t.tabView.alpha = if (t === tab) 1f else 0.5f
        }
    }

    private fun closeTab(tab: Tab) {
        // Closing a tab that is not selected keeps the selection. Closing the selected one falls
        // back to the terminal tab.
        tabs.remove(tab)
        tabContainer.removeView(tab.tabView)
        if (selectedTab === tab) {
            selectTab(null)
        }
    }
}
