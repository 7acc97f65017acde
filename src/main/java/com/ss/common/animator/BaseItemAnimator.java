/*
 * Queues rows in animateAppearance and animateDisappearance and starts them all in
 * runPendingAnimations, removals first. Each started row stays in running until its animator's end
 * or cancel callback reaches finish. finish reports that row to RecyclerView and, once nothing is
 * queued or running, reports the whole batch. endAnimation and endAnimations cut this short for
 * rows that must settle at once.
 */
package com.ss.common.animator;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An item animator whose subclasses only describe the animations of added and removed rows:
 * setupInitialState puts an added row where it starts, animateAdd/animateRemove start the row's
 * ViewCompat.animate animation. This class watches that animation and tells RecyclerView when
 * each row is done. Moves and changes are not animated.
 */
public abstract class BaseItemAnimator extends RecyclerView.ItemAnimator {

    /**
     * Rows waiting for runPendingAnimations; endAnimation takes them out without animating.
     */
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    /**
     * Rows whose animation has started but has not yet been reported finished.
     */
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    protected abstract void animateAdd(RecyclerView.ViewHolder holder);

    protected abstract void animateRemove(RecyclerView.ViewHolder holder);

    protected abstract void setupInitialState(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder holder, @Nullable ItemHolderInfo pre,
                                     @NonNull ItemHolderInfo post) {
        // Settles any earlier queued or running animation of this holder before it is queued
        // again.
        endAnimation(holder);
        setupInitialState(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemHolderInfo pre,
                                        @Nullable ItemHolderInfo post) {
        endAnimation(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemHolderInfo pre,
                                      @NonNull ItemHolderInfo post) {
        // Returning false tells RecyclerView that no pending run is needed for this row, which is
        // already reported finished.
        dispatchAnimationFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
                                 @NonNull ItemHolderInfo pre, @NonNull ItemHolderInfo post) {
        dispatchAnimationFinished(oldHolder);
        // When the change keeps one holder, it is reported only once.
        if (newHolder != oldHolder) {
            dispatchAnimationFinished(newHolder);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Iterates over a copy because each holder is removed from the list inside the loop.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            pendingRemoves.remove(holder);
            start(holder, true);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            pendingAdds.remove(holder);
            start(holder, false);
        }
    }

    private void start(final RecyclerView.ViewHolder holder, final boolean remove) {
        // Added before the animation starts, so isRunning stays true and finish can find the
        // holder.
        running.add(holder);
        // The listener goes on the row's animator before the subclass starts it.
        ViewCompat.animate(holder.itemView).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                finish(holder, remove);
            }

            @Override
            public void onAnimationCancel(View view) {
                finish(holder, remove);
            }
        });
        // The subclass must animate through ViewCompat.animate(holder.itemView); otherwise no
        // callback reaches finish and the row stays in running.
        if (remove) {
            animateRemove(holder);
        } else {
            animateAdd(holder);
        }
    }

    private void finish(RecyclerView.ViewHolder holder, boolean remove) {
        // Each holder is reported once: a later end or cancel callback for a holder already
        // removed from running does nothing.
        if (!running.remove(holder)) {
            return;
        }
        // Cleared so that a later animation of the same view does not call back for this holder.
        ViewCompat.animate(holder.itemView).setListener(null);
        if (remove) {
            // The row view may be bound again: it comes back where it belongs.
            holder.itemView.setAlpha(1f);
            holder.itemView.setTranslationX(0f);
        }
        dispatchAnimationFinished(holder);
        // With two rows removed, for example, the first finish leaves one row in running, and only
        // the second finish reports the batch.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        // A queued add is cut short by putting the row at full alpha with no X offset, then
        // reporting it.
        if (pendingAdds.remove(holder)) {
            holder.itemView.setAlpha(1f);
            holder.itemView.setTranslationX(0f);
            dispatchAnimationFinished(holder);
        }
        if (pendingRemoves.remove(holder)) {
            dispatchAnimationFinished(holder);
        }
        // A running row is cancelled, and its cancel callback goes through finish, which reports
        // it.
        if (running.contains(holder)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !running.isEmpty();
    }
}
