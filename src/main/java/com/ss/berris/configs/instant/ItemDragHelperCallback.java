package com.ss.berris.configs.instant;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.ss.berris.impl.drag.DockItemTouchCallback;

/**
 * Reorders the selected instant runs by dragging their handle: the same drag as the dock's
 * (started by the adapter, never by a long press, never swiped).
 */
public class ItemDragHelperCallback extends DockItemTouchCallback {

    /**
     * Takes the draggable adapter whose items are moved; the dock's callback does all the work.
     */
    public ItemDragHelperCallback(BaseItemDraggableAdapter adapter) {
        super(adapter);
    }
}
