/*
 * Stands in for a DisplayUtil the code imports from the BaseRecyclerViewAdapterHelper 2.x package
 * (com.chad.library; served only by JitPack, not by Maven Central): dp to pixels for the screen.
 */
package com.chad.library.adapter.base.util;

import android.content.Context;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
