package com.ss.berris.home

/**
 * Callback that receives a boolean toggle result but **ignores** it.
 */
class ToggleResultCallback(
) : (Boolean) -> Unit {

    /**
     * Both true and false are dropped; nothing is passed onward.
     */
    override fun invoke(p1: Boolean) {

    }
}
