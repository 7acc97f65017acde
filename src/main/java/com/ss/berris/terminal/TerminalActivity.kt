package com.ss.berris.terminal

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ss.common.base.BaseTerminalActivity

/**
 * The manifest Activity that BaseTerminalActivity.createIntent names: it hosts the fragment given
 * in the extra "fragment" (settings, theme store, photos) with the theme flags in "theme".
 */
open class TerminalActivity : BaseTerminalActivity() {

    /**
     * Kept on the companion so callers can write TerminalActivity.start; both overloads forward to
     * BaseTerminalActivity.start.
     */
    companion object {
        fun start(context: Context, target: Class<out Fragment>, extras: Bundle?, theme: Int) {
            BaseTerminalActivity.start(context, target, extras, theme)
        }

        /**
         * The same start without extras.
         */
        fun start(context: Context, target: Class<out Fragment>, theme: Int) {
            BaseTerminalActivity.start(context, target, null, theme)
        }
    }
}
