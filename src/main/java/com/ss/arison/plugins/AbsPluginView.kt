/*
 * Inflates and wires up a plugin widget view. bind() takes the context and console from the
 * IPlugin, inflates the subclass layout, and hooks the config button to iPlugin.openConfig(); the
 * content area is hooked too when the remote flag allows it. reload() clears the content and waits
 * for the subclass's loadContent to finish, then shows the title and calls iPlugin.onStart().
 * Every lateinit field is set only in bind, so bind must run before any other member is used.
 */
package com.ss.arison.plugins

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.R
import com.ss.berris.analytics.AnalyticsHub

import config.RemoteConfigManager

/**
 * The remote setting keys (the static Companion of RemoteConfigManager).
 */
private val remoteKeys = RemoteConfigManager.Companion

abstract class AbsPluginView {

    lateinit var context: Context
    lateinit var console: Console
    lateinit var iPlugin: IPlugin
    lateinit var view: View

    lateinit var button: ImageView
    private var title: TextView? = null
    lateinit var content: ViewGroup

    abstract fun loadContent(onLoaded: ()->Unit)

    open fun setTitleColor(color: Int){
        title?.setTextColor(color)
    }

    open fun onConsoleColorsChanged(barColor: Int, backgroundColor: Int){}

    abstract fun getLayoutId(): Int

    private fun startPlugin(then: () -> Unit){
        title?.visibility = View.VISIBLE
        then()
        iPlugin.onStart()
    }

    private fun logEvent(action: String, label: String){
        AnalyticsHub.trackEventWithParams(context, "PL2", action, label)
    }

    /**
     * The layout from getLayoutId must contain btn_config and content, or the !! throws; title is
     * optional. The console must be an AdvanceConsole for the typeface cast. Because attachToRoot
     * is false, the caller has to add the view to its parent.
     */
    open fun bind(iPlugin: IPlugin, consoleStyle: Int, parent: ViewGroup?){
        this.context = iPlugin.context
        this.console = iPlugin.getPluginConsole()
        this.iPlugin = iPlugin

        this.view = LayoutInflater.from(context).inflate(getLayoutId(),
                parent, false)

        this.button = view.findViewById(R.id.btn_config)!!
        title = view.findViewById(R.id.title)
        title?.typeface = (console as AdvanceConsole).typeface

        content = view.findViewById(R.id.content)!!

        this.title?.text = iPlugin.getTitle()

        this.button.setOnClickListener {
            logEvent("config", "click")
            iPlugin.openConfig()
        }

        val config = RemoteConfigManager()
        val edit = config.getBoolean(remoteKeys.clickWidgetToChange)
        if(edit){
            this.content.setOnClickListener {
                // The upper-case label tells content clicks apart from button clicks in analytics.
                logEvent("config", "CLICK")
                iPlugin.openConfig()
            }
        }

    }

    fun getTitleView(): TextView?{
        return title
    }

    fun getContentView(): ViewGroup {
        return content
    }

    fun reload(then: () -> Unit) {
        this.content.removeAllViews()
        // loadContent must invoke its callback, or the title never shows and iPlugin.onStart()
        // never runs.
        this.loadContent {
            startPlugin(then)
        }
    }

    fun getLockArea(): View {
        return view.findViewById(R.id.view_lock_area)!!
    }
}
