/*
 * Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library; served only by JitPack, not by
 * Maven Central): added with RecyclerView.addOnItemTouchListener, it watches the touches on the
 * RecyclerView and reports a tap or long press on an item of its BaseQuickAdapter, with the item's
 * position; a tap on a child view registered with BaseViewHolder.addOnClickListener is reported
 * as onItemChildClick instead.
 */
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    public abstract void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    /** Watches every touch of the RecyclerView and never takes it away from the items. */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new ItemGestureListener());
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return false;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
            View clickedChild = findChildClickView((BaseViewHolder) holder, e);
            if (clickedChild != null) {
                onItemChildClick(adapter, clickedChild, position);
            } else {
                onItemClick(adapter, child, position);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return;
            }
            int position = recyclerView.getChildViewHolder(child).getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // This stub never calls onItemChildLongClick, so a long press on any part of an item
            // comes here. The library reports a long press on a registered child view as a child
            // long click.
            onItemLongClick((BaseQuickAdapter<?, ?>) recyclerView.getAdapter(), child, position);
        }

        /** The shown child view registered for child clicks that lies under the touch, if any. */
        private View findChildClickView(BaseViewHolder holder, MotionEvent e) {
            int[] location = new int[2];
            for (int id : holder.getChildClickViewIds()) {
                View view = holder.itemView.findViewById(id);
                if (view == null || !view.isShown()) {
                    continue;
                }
                view.getLocationOnScreen(location);
                float x = e.getRawX() - location[0];
                float y = e.getRawY() - location[1];
                if (x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight()) {
                    return view;
                }
            }
            return null;
        }
    }
}
