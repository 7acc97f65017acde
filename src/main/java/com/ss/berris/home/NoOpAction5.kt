package com.ss.berris.home

/**
 * Lambda that performs **no action**.
 */
class NoOpAction5(
) : () -> Unit {

    override fun invoke() {

    }
}
