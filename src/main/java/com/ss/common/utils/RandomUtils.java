package com.ss.common.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    /**
     * A random number from min (included) to max (excluded).
     */
    public static int between(int min, int max) {
        // Here min comes first, unlike MathUtils.random: between(3, 10) gives 3 to 9, and max <=
        // min throws.
        return min + random.nextInt(max - min);
    }
}
