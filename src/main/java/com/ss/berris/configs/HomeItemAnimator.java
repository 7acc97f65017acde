/*
 * Supplies the slide-and-fade animations RecyclerView runs when rows are added or removed, on top
 * of BaseItemAnimator. setupInitialState places an added row a quarter of its width to the right
 * and transparent, and animateAdd slides it back with a 70 ms stagger per adapter position.
 * Removed rows slide out to the same offset, staggered by the Integer position tag on the row
 * view.
 */
package com.ss.berris.configs;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.ss.common.animator.BaseItemAnimator;

public class HomeItemAnimator extends BaseItemAnimator {

    /**
     * tag*240/4 gives 60 ms per position, so tag 3 waits 180 ms. A missing or non-Integer tag
     * gives 0, and abs keeps the delay non-negative.
     */
    private final long getItemDelay(RecyclerView.ViewHolder holder) {
        Object tag = holder.itemView.getTag();
        if (tag instanceof Integer) {
            return (long)Math.abs(((Number) tag).intValue() * 240 / 4);
        }
        return 0;
    }

    @Override
    protected void animateAdd(RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
        animator.setDuration(240L);
        animator.translationX(0.0f);
        animator.alpha(1.0f);
        // 70 ms per adapter position, so row 2 starts after 140 ms.
        animator.setStartDelay(((long)holder.getAdapterPosition()) * 70 );
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void animateRemove(RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
        animator.setDuration(240L);
        // Integer division of the width: a 1080 px row slides 270 px right.
        animator.translationX((float) (holder.itemView.getWidth() / 4));
        animator.alpha(0.0f);
        animator.setStartDelay(getItemDelay(holder));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void setupInitialState(RecyclerView.ViewHolder holder) {
        // Same offset that animateRemove targets, so adding reverses removal.
        holder.itemView.setTranslationX((float) (holder.itemView.getWidth() / 4));
        holder.itemView.setAlpha(0.0f);
    }
}
