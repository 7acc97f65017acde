package com.ss.berris.vip

/**
 * The number of invited users that makes a user VIP.
 */
enum class VipThreshold(private val count: Int) {
    /**
     * Five invited users; the only threshold there is.
     */
    DEFAULT(5);

    fun get(): Int = count
}
