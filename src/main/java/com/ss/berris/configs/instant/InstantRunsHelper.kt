package com.ss.berris.configs.instant

import android.content.Context
import android.os.Bundle
import com.ss.berris.terminal.TerminalActivity
import java.io.Serializable

/**
 * Opens the instant-run settings (InstantRunsFragment) with the launcher's instant runs
 * ("instantRuns") offered as available ones.
 */
object InstantRunsHelper {
    fun show(context: Context, instantRuns: ArrayList<*>?) {
        val bundle = Bundle()
        if (instantRuns != null) {
            // ArrayList is Serializable, so the cast holds. Without a list the screen gets an
            // empty bundle.
            bundle.putSerializable("instantRuns", instantRuns as Serializable)
        }
        TerminalActivity.start(context, InstantRunsFragment::class.java, bundle, 1048592)
    }
}
