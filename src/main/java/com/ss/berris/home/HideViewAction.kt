package com.ss.berris.home

import android.view.View

/**
 * Lambda that hides a specific view ([viewToHide]) when invoked.
 */
class HideViewAction(
    private val viewToHide: View?,
) : () -> Unit {

    override fun invoke() {
        // A null view makes this a no-op; GONE also frees the view's layout space.
        viewToHide?.visibility = View.GONE
    }
}
