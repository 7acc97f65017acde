package com.ss.common.base

/**
 * A fragment that puts its own menu into the hosting terminal screen's toolbar.
 */
interface MenuProvider {
    /**
     * The menu resource the host screen puts into its toolbar for this fragment.
     */
    fun getMenuResId(): Int
}
