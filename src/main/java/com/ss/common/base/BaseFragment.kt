package com.ss.common.base

import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.common.Logger

/**
 * Base of the fragments hosted by the terminal-style screens (BaseTerminalActivity): a debug log,
 * the back key, and whether the fragment is still on screen.
 */
open class BaseFragment : Fragment() {

    /**
     * The hosting screen; the fragments read it as non-null, so only while attached.
     */
    override fun getContext(): Context {
        // Throws when detached; after async work, check isInvalid() before calling this.
        return super.getContext()!!
    }

    open fun log(message: String) {
        Logger.d(javaClass.simpleName, message)
    }

    /**
     * The back key: true when the fragment handled it, false to let the screen close.
     */
    open fun onBackPressed(): Boolean {
        // By default the back key is not handled, so the screen's usual back behaviour runs.
        return false
    }

    /**
     * The fragment has left its screen or lost its view, so late callbacks must not touch it.
     */
    fun isInvalid(): Boolean {
        // All three are checked, since a fragment can still be added after its view is gone.
        return !isAdded || activity == null || view == null
    }
}
