package com.ss.common.util

import java.util.Random

/**
 * Random ints in [min, max).
 */
object RandomUtil {

    private val random = Random()

    /**
     * Note that max comes first: nextInt(10, 3) gives 3 to 9, and max <= min throws.
     */
    @JvmStatic
    fun nextInt(max: Int, min: Int): Int = min + random.nextInt(max - min)
}
