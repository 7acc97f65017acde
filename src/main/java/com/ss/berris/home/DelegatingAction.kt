package com.ss.berris.home

/**
 * Lambda that **delegates** to a wrapped callback function.
 */
class DelegatingAction(
    private val callback: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        // Forwards each call unchanged; an exception from callback reaches the caller.
        callback.invoke()
    }
}
