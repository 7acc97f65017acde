package com.ss.berris.home

/**
 * Lambda that performs **no action**.
 */
class NoOpAction(
) : () -> Unit {

    /**
     * Empty body: calling it has no effect beyond returning Unit.
     */
    override fun invoke() {

    }
}
