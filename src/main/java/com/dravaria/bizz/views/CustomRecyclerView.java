/*
 * Keeps an optional empty view in step with the adapter's item count. Setting an adapter moves one
 * shared data observer from the old adapter to the new one. Every change, insert or remove that
 * the adapter reports ends in updateEmptyView, as do setAdapter and setEmptyView. That method
 * shows the empty view at zero items and hides it otherwise.
 */
package com.dravaria.bizz.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A recycler view with an empty view: the empty view is shown while the adapter has no items and
 * hidden otherwise. The list itself is left as it is.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * One observer instance is reused across adapters, so unregistering it from the old adapter in
     * setAdapter stops stale updates. Moves and in-place range changes are not overridden because
     * they leave the item count as it was.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs even when adapter is null, but updateEmptyView then leaves the empty view in its
        // last state, e.g. still visible from a previous empty adapter.
        updateEmptyView();
    }

    /**
     * Sets the view to show while the list is empty; it can be set before or after the adapter.
     *
     * @param emptyView view shown in place of an empty list, or null for none
     */
    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Without an adapter there is nothing to count yet, so the empty view is left alone.
        if (emptyView != null && getAdapter() != null) {
            emptyView.setVisibility(getAdapter().getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
