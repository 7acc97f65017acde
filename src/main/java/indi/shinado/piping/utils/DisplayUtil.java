/*
 * Converts dp to pixels by multiplying by the screen density: 16 dp at density 2.0 gives 32
 * pixels.
 */
package indi.shinado.piping.utils;

import android.content.Context;

public class DisplayUtil {

    /** dp to pixels */
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
