package com.ss.berris.home

/**
 * Lambda that performs **no action**.
 */
class NoOpAction2(
) : () -> Unit {

    /**
     * Empty body: calling it has no effect beyond returning Unit.
     */
    override fun invoke() {

    }
}
