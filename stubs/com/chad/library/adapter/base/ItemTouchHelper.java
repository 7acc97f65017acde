/*
 * Stands in for an ItemTouchHelper the code imports from the BaseRecyclerViewAdapterHelper 2.x
 * package (com.chad.library; served only by JitPack, not by Maven Central): androidx's
 * ItemTouchHelper under that name, built from the caller's Callback.
 */
package com.chad.library.adapter.base;

import androidx.annotation.NonNull;

public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {

    public ItemTouchHelper(@NonNull Callback callback) {
        super(callback);
    }
}
