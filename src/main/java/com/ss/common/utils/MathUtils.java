package com.ss.common.utils;

import java.util.Random;

public class MathUtils {

    private static final Random random = new Random();

    /**
     * A random number from min (included) to max (excluded).
     */
    public static int random(int max, int min) {
        // Note that max comes first: random(10, 3) gives 3 to 9, and max <= min throws.
        return min + random.nextInt(max - min);
    }
}
