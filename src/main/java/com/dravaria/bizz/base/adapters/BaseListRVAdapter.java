/*
 * Base RecyclerView adapter over a caller-supplied mutable list of BaseListItem models, with
 * optional scroll-driven paging. setData, appendData and prependItems each run the
 * onPreNotifyDataSetChanged hook, then the matching RecyclerView notification, then the
 * IBaseAdapterListener with a ChangeType. Paging registers a Pagination scroll listener on the
 * RecyclerView captured in onAttachedToRecyclerView. Every pagination setter calls
 * setUpPagination, which acts only once pagination is enabled and a listener is set. Subclasses
 * build holders through the three-argument onCreateViewHolder and can route item clicks to an
 * ItemViewClickDelegate via SimpleViewClickListener.
 */
package com.dravaria.bizz.base.adapters;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.base.models.BaseListItem;

import java.util.List;

/**
 * @param <V> View Holder
 * @param <M> Model class / POJO class
 * @param <D> Data set must be a collection of data
 */
public abstract class BaseListRVAdapter<V extends RecyclerView.ViewHolder, M extends BaseListItem, D extends List<M>>
        extends RecyclerView.Adapter<V> {
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so clearDataSet, appendData and prependItems change the very
     * list passed to setData. It is null until the first data call, and getItemCount reports that
     * as 0 items.
     */
    private D mDataSet;
    private ItemViewClickDelegate mItemViewClickDelegate;
    private IBaseAdapterListener iBaseAdapterListener;
    private RecyclerView mRecyclerView = null;
    private boolean isPaginationEnabled = false;
    private Pagination.PaginationListener mPaginationListener = null;
    private Pagination mPagination = null;
    /**
     * These values are kept here so setUpPagination can reapply them to a Pagination it has just
     * reset. The adapter's threshold default of 0 replaces Pagination's own default of 3.
     */
    private int totalPageSize = Pagination.DEFAULT_TOTAL_PAGES;
    private int paginationIndexing = Pagination.DEFAULT_PAGE_INDEXING;
    private int threshold = 0;


    protected BaseListRVAdapter(Context context, IBaseAdapterListener listener) {
        mInflater = LayoutInflater.from(context);
        mDataSet = null;
        mItemViewClickDelegate = null;
        iBaseAdapterListener = listener;
    }

    /**
     * Implement this method to create and return the view holder using
     * the {@link LayoutInflater} instance passed to this method.
     *
     * @return the view holder instance.
     */
    protected abstract V onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hands over the inflater built once from the constructor's context, so subclasses need
        // not create one per holder.
        return onCreateViewHolder(parent, viewType, mInflater);
    }

    @Override
    public int getItemCount() {
        if (mDataSet != null) {
            return mDataSet.size();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    public boolean isDataSetEmpty() {
        return getData() == null || getData().isEmpty();
    }

    public D getData() {
        return mDataSet;
    }

    @UiThread
    public void setData(@NonNull D data) {
        mDataSet = data;
        // The hook runs before any notify call, so a subclass can refresh state derived from the
        // data before RecyclerView rebinds views.
        onPreNotifyDataSetChanged();
        notifyDataSetChanged();
        notifyListener(IBaseAdapterListener.ChangeType.SET);
    }

    public final void clearDataSet() {
        if (mDataSet != null) {
            // Empties the list in place. A null data set stays null and nothing is notified.
            mDataSet.clear();
            onPreNotifyDataSetChanged();
            notifyDataSetChanged();
            notifyListener(IBaseAdapterListener.ChangeType.CLEAR);
        }
    }

    protected void onPreNotifyDataSetChanged() {

    }

    protected void notifyListener(@NonNull IBaseAdapterListener.ChangeType type) {
        if (iBaseAdapterListener != null) {
            iBaseAdapterListener.onAdapterContentChanged(type);
        }
    }

    /**
     * Appends the list of items into the
     * {@link #getData ()} at index 0.
     *
     * @param items the list of items.
     */
    @UiThread
    public void prependItems(D items) {
        if (getData() == null) {
            setData(items);
        } else if (items != null && !items.isEmpty()) {
            // Existing items shift right by items.size(). With 5 items and 3 prepended, old
            // positions 0..4 become 3..7 and the inserted range is (0, 3).
            getData().addAll(0, items);
            onPreNotifyDataSetChanged();
            notifyItemRangeInserted(0, items.size());
            notifyListener(IBaseAdapterListener.ChangeType.PREPEND);
        }
    }

    /**
     * Appends the list of items into the
     * {@link #getData ()}
     */
    @UiThread
    public final void appendData(@NonNull D items) {
        if (getData() == null) {
            setData(items);
        } else {
            // Read before addAll. With 10 items and 4 appended the inserted range is (10, 4); read
            // afterwards it would start at 14.
            int positionStart = getItemCount();
            getData().addAll(items);
            onPreNotifyDataSetChanged();
            notifyItemRangeInserted(positionStart, items.size());
            notifyListener(IBaseAdapterListener.ChangeType.APPEND);
        }
    }

    protected ItemViewClickDelegate getItemViewClickDelegate() {
        return mItemViewClickDelegate;
    }

    public void setItemViewClickDelegate(ItemViewClickDelegate itemViewClickDelegate) {
        mItemViewClickDelegate = itemViewClickDelegate;
    }

    public void setPaginationListener(Pagination.PaginationListener paginationListener) {
        mPaginationListener = paginationListener;
        setUpPagination();
    }

    private void setUpPagination() {
        if (isPaginationEnabled && mPaginationListener != null) {
            // Once pagination is enabled and a listener is set, any pagination setter throws if
            // the adapter is not yet attached or the RecyclerView has no layout manager.
            if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
                throw new IllegalStateException("Recycler view or layout manager is null");
            }

            if (mPagination == null) {
                mPagination = new Pagination(mPaginationListener);
            } else {
                // A reused Pagination is unregistered first so the same listener is not added to
                // the RecyclerView twice.
                mRecyclerView.removeOnScrollListener(mPagination);
            }
            // The reset sets loading back to true and prevTotal to 0. The three setters then
            // overwrite its default page count, threshold and index with the adapter's stored
            // values.
            mPagination.resetPagination();

            //reset based on latest page index, threshold & page size
            mPagination.setTotalPages(totalPageSize);
            mPagination.setThreshold(threshold);
            mPagination.setPageIndex(paginationIndexing);
            mRecyclerView.addOnScrollListener(mPagination);
        }
    }

    public void enablePagination() {
        isPaginationEnabled = true;
        setUpPagination();
    }

    public void disablePagination() {
        isPaginationEnabled = false;
        // Only unregisters the scroll listener. The Pagination object is kept, and is reset again
        // if paging is re-enabled.
        clearPagination();
    }

    private void clearPagination() {
        if (mRecyclerView != null && mPagination != null) {
            mRecyclerView.removeOnScrollListener(mPagination);
        }
    }

    public void setTotalPages(@IntRange(from = 0) int totalPages) {
        totalPageSize = totalPages;
        setUpPagination();
    }

    public void setPaginationThreshold(@IntRange(from = 0) int paginationThreshold) {
        threshold = paginationThreshold;
        setUpPagination();
    }

    public void setPaginationIndex(@IntRange(from = 0) int paginationIndex) {
        paginationIndexing = paginationIndex;
        setUpPagination();
    }

    /**
     * Used to check whether an item with the same list item id exists in the list or not
     *
     * @param baseListItem the item to look for
     * @return true if an item with the same list item id is in the data set
     */
    public boolean has(M baseListItem) {
        boolean isTreeExists = false;
        // Returns false for a null item or a missing or empty data set. Otherwise it scans
        // linearly and stops at the first item whose list item id matches.
        if (baseListItem != null && getData() != null && !isDataSetEmpty()) {
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getListItemId() == baseListItem.getListItemId()) {
                    isTreeExists = true;
                    break;
                }
            }
        }
        return isTreeExists;
    }

    /**
     * Unlike setTotalPages, it does not rerun setUpPagination, so the current page index and
     * loading state are kept.
     */
    public void updateTotalPages(int total) {
        totalPageSize = total;
        if (mPagination != null) {
            mPagination.setTotalPages(totalPageSize);
        }
    }

    public static interface ItemViewClickDelegate {
        void onItemViewClick(View v, int viewIndex);

        boolean onItemViewLongClick(View v, int viewIndex);
    }

    /**
     * Inner class, so the delegate is looked up on each click; a delegate set after holders are
     * bound still takes effect.
     */
    public class SimpleViewClickListener implements View.OnClickListener, View.OnLongClickListener {

        RecyclerView.ViewHolder viewHolder;

        public SimpleViewClickListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            ItemViewClickDelegate clickDelegate = getItemViewClickDelegate();
            if (clickDelegate != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1), for example after the
                // holder's item was removed. The delegate receives that value unchanged.
                clickDelegate.onItemViewClick(v, viewHolder.getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            ItemViewClickDelegate clickDelegate = getItemViewClickDelegate();
            // With no delegate this returns false, so the long press is not consumed.
            return clickDelegate != null
                    && clickDelegate.onItemViewLongClick(v, viewHolder.getAdapterPosition());
        }
    }
}
