package com.ss.berris.home

import android.content.DialogInterface

/**
 * Dialog dismiss callback that **does nothing**.
 */
object NoOpDismissListener : DialogInterface.OnDismissListener {

    /**
     * A singleton object, so one shared instance serves every dialog using it.
     */
    override fun onDismiss(dialog: DialogInterface?) { }
}
