/*
 * ItemTouchHelper callback that slides only a holder's foreground view sideways while the
 * background stays in place. After release it keeps the row open when the foreground ended past
 * the background's left edge. onChildDraw installs a RecyclerView touch listener for each gesture
 * that records whether the row ended open. convertToAbsoluteDirection returns 0 once after each
 * swipe draw, so the helper never completes a swipe, and items are never dismissed or reordered.
 * Subclasses supply only the swipe flags.
 */
package com.dravaria.bizz.group;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

public abstract class RVItemSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Set by each swipe-state draw and used up by the next convertToAbsoluteDirection call.
     */
    private boolean swipeBack = false;
    /**
     * Becomes true when the finger lifts with the foreground past the background, and false on any
     * other touch event.
     */
    private boolean isOpen;
    /**
     * Holder drawn most recently, whose foreground resetViewHolder clears before the next draw.
     */
    private RecyclerView.ViewHolder currentItemViewHolder = null;
    private boolean isTouchListenerSet = false;
    private View.OnTouchListener mListener;

    public interface SwipeableViewHolder {

        @NonNull
        View getForeground();

        @NonNull
        View getBackground();
    }

    protected abstract int getSwipeMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // onChildDraw and resetViewHolder cast every holder, so a holder that does not implement
        // the interface fails here with a clear message instead of a ClassCastException.
        if (!(viewHolder instanceof SwipeableViewHolder)) {
            throw new IllegalArgumentException("The view holder must implement SwipeableViewHolder interface.");
        }
        return getSwipeMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // A zero direction means the helper finds no valid swipe direction, so it animates the
        // item back instead of calling onSwiped. The flag is reset so that only one call is
        // affected.
        if (swipeBack) {
            swipeBack = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false rejects every drag move, so items cannot be reordered.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    // callback for item move in recycler view
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // item view that is being moved by user, its user viewable item
        final View foregroundView = ((SwipeableViewHolder) viewHolder).getForeground();

        final View backgroundView = ((SwipeableViewHolder) viewHolder).getBackground();

        // reset all current state
        resetViewHolder();

        // One listener per gesture: it is added on the first draw, and on ACTION_UP it removes
        // itself and clears the flag.
        if (!isTouchListenerSet) {

            mListener = (v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // finger lifted: detach this listener until the next draw
                    recyclerView.setOnTouchListener(null);
                    isTouchListenerSet = false;

                    // foreground moved fully left of the background's position
                    if (foregroundView.getX() + foregroundView.getWidth() < backgroundView.getX()) {
                        // Example: with the background at x=800 and a foreground 1000 wide
                        // released at x=-250, the right edge is 750, which is less than 800, so
                        // the row stays open.
                        isOpen = true;
                    }
                } else {
                    // user moves foreground view
                    isOpen = false;
                }
                // Returning false leaves the events unconsumed, so RecyclerView and the
                // ItemTouchHelper still receive them.
                return false;
            };

            isTouchListenerSet = true;
            recyclerView.setOnTouchListener(mListener);
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // when open, keep the item shifted left by at least the background width
            if (isOpen) {
                // Example: with a background 200 wide, a dX of -50 becomes -200 so the actions
                // stay revealed, while a dX of -300 stays -300.
                dX = Math.min(dX, -backgroundView.getWidth());
            }
            // move item on top
            getDefaultUIUtil()
                    .onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);

            // Arms the single zero-direction answer in convertToAbsoluteDirection.
            swipeBack = true;
        }
        // Recorded after drawing, so the next draw's resetViewHolder clears this foreground first.
        currentItemViewHolder = viewHolder;
    }

    /**
     * clearView undoes the translation that onDraw put on the foreground. The method does nothing
     * when no holder has been drawn since the last reset.
     */
    public void resetViewHolder() {
        if (currentItemViewHolder != null) {
            View foregroundView = ((SwipeableViewHolder) currentItemViewHolder).getForeground();
            getDefaultUIUtil().clearView(foregroundView);
            currentItemViewHolder = null;
        }
    }

}
