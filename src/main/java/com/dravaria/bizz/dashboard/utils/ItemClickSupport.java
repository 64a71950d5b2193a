/*
 * Puts one shared click listener and one shared long-click listener on each row as it attaches,
 * and turns the tapped view into its adapter position before calling the caller's listener. The
 * RecyclerView's tag stores the helper so addTo can find it again. Both setters store their
 * listener and then re-apply the listeners to rows already on screen. Setting a listener to null
 * leaves the row listeners in place, but they then do nothing because both handlers check for null
 * first.
 */
package com.dravaria.bizz.dashboard.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravaria.bizz.R;

/**
 * Reports taps and long presses on the rows of a RecyclerView by adapter position. One instance
 * is kept per RecyclerView (as a view tag), so calling addTo twice returns the same helper and
 * both listeners can be set on it.
 */
public class ItemClickSupport {

    /**
     * The list holds this helper in turn, through its tag and the attach listener, so the two live
     * together.
     */
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read at click time, so rows moved since binding still report their
            // current place; a row being removed reports NO_POSITION and is ignored.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = mRecyclerView.getChildAdapterPosition(v);
            // Returns false when no long-click listener is set or the row has no position. The
            // press is then not consumed and can still be handled elsewhere.
            return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && mOnItemLongClickListener.onItemLongClicked(mRecyclerView, position, v);
        }
    };

    /**
     * Rows get the listeners when they are attached, so recycled and newly created rows are both
     * covered. A row's own click listeners set later by its holder replace these.
     */
    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // A listener goes on the row only once its callback exists. A helper with only
                    // a click listener therefore leaves the rows' long presses untouched.
                    if (mOnItemClickListener != null) {
                        view.setOnClickListener(mOnClickListener);
                    }
                    if (mOnItemLongClickListener != null) {
                        view.setOnLongClickListener(mOnLongClickListener);
                    }
                }

                // Nothing to undo: a detached row keeps the listeners and gets them set again on
                // its next attach.
                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    /**
     * Private, so a list only gets a helper through addTo. The tag is set before the attach
     * listener is registered, and that tag is what lets a later addTo find this helper instead of
     * creating a second one.
     */
    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Returns the helper of the given list, creating it on first use.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    /**
     * Returns this, so both setters can be chained after addTo.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        attachToShownRows();
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        attachToShownRows();
        return this;
    }

    /**
     * Rows already on screen were attached before the listener existed, so they get it here.
     */
    private void attachToShownRows() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mAttachListener.onChildViewAttachedToWindow(mRecyclerView.getChildAt(i));
        }
    }

    /**
     * Receives a tap on the row at the given adapter position.
     */
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    /**
     * Receives a long press on the row at the given adapter position; true consumes it.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
