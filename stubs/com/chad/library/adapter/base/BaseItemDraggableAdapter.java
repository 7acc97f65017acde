/*
 * Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library; served only by JitPack, not by
 * Maven Central): an adapter whose items can be reordered by dragging. The caller attaches an
 * ItemTouchHelper to the RecyclerView and hands it to enableDragItem; the helper's Callback reports
 * the drag through onItemDragStart, onItemDragMoving, onItemDragging and onItemDragEnd, which move
 * the item in the data and tell the OnItemDragListener.
 */
package com.chad.library.adapter.base;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper itemTouchHelper;
    private int toggleViewId;
    private boolean dragOnLongPress;
    private OnItemDragListener onItemDragListener;

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /** A long press on the whole item starts its drag. */
    public void enableDragItem(@NonNull ItemTouchHelper helper) {
        enableDragItem(helper, 0, true);
    }

    /**
     * The view with toggleViewId (0: the whole item) starts the drag: on a long press when
     * dragOnLongPress, otherwise as soon as it is touched.
     */
    public void enableDragItem(@NonNull ItemTouchHelper helper, @IdRes int toggleViewId, boolean dragOnLongPress) {
        this.itemTouchHelper = helper;
        this.toggleViewId = toggleViewId;
        this.dragOnLongPress = dragOnLongPress;
    }

    @Nullable
    public OnItemDragListener getOnItemDragListener() {
        return onItemDragListener;
    }

    public void setOnItemDragListener(@Nullable OnItemDragListener listener) {
        onItemDragListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (itemTouchHelper == null) {
            return;
        }
        View trigger = toggleViewId == 0 ? holder.itemView : holder.getView(toggleViewId);
        if (trigger == null) {
            return;
        }
        if (dragOnLongPress) {
            trigger.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemTouchHelper.startDrag(holder);
                    return true;
                }
            });
        } else {
            trigger.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    /** From the Callback when the drag of the holder's item begins. */
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragStart(viewHolder, viewHolder.getBindingAdapterPosition());
        }
    }

    /** From the Callback's onMove: the dragged item takes the target's place in the data. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        List<T> data = getData();
        data.add(to, data.remove(from));
        notifyItemMoved(from, to);
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    /** From the Callback while the dragged view is drawn, dX and dY away from where it started. */
    public void onItemDragging(RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragging(viewHolder, dX, dY, isCurrentlyActive);
        }
    }

    /** From the Callback when the drag is over (the item was dropped). */
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragEnd(viewHolder, viewHolder.getBindingAdapterPosition());
        }
    }
}
