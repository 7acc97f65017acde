package com.ss.arison.plugins.terminal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.ss.arison.R
import com.ss.arison.plugins.AbsPluginView

/**
 * The terminal frame of a live plugin: a title bar with the config button over the content; the
 * frame fades in before the plugin starts.
 */
class DefaultConsoleView : AbsPluginView() {

    override fun getLayoutId(): Int = R.layout.layout_plugin_console

    override fun loadContent(onLoaded: () -> Unit) {
        // The frame starts transparent and fades in over 300 ms; the plugin starts only when the
        // fade ends, so it comes up in a fully shown frame.
        view.alpha = 0f
        view.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onLoaded()
                    }
                }).start()
    }
}
