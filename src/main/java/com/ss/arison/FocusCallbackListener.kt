package com.ss.arison

import android.view.View
import com.ss.aris.open.console.impl.AdvanceConsole

/**
 * Passes a view's focus changes to the console callback. The callback must be non-null by the
 * first change, or !! throws.
 */
internal class FocusCallbackListener internal constructor(private val callback: AdvanceConsole.ViewEventCallback?) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        callback!!.onFocusChange(hasFocus)
    }
}
