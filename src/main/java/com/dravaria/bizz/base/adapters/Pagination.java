/*
 * Scroll listener that asks a PaginationListener for the next page when a forward scroll brings
 * the last visible item within threshold items of the end. pageIndex counts requested pages and
 * stops at totalPages. loading is set after an accepted request and blocks further requests until
 * the item count grows past the count last recorded. A declined request restores the index and
 * pauses requests until scrolling goes idle. Only LinearLayoutManager, including its subclasses,
 * and StaggeredGridLayoutManager yield visible positions, so any other layout manager never
 * triggers a page.
 */
package com.dravaria.bizz.base.adapters;

import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class Pagination extends RecyclerView.OnScrollListener {
    public static final int DEFAULT_THRESHOLD = 3;
    /**
     * With 0 total pages, pageIndex < totalPages is false, so no page is requested until
     * setTotalPages gets a positive value.
     */
    public static final int DEFAULT_TOTAL_PAGES = 0;
    public static final int DEFAULT_PAGE_INDEXING = 0;

    /**
     * When a staggered grid reports this many span positions or more, the positions are not scanned;
     * the first (or last) entry is used instead.
     */
    private static final int MAX_SPAN_IGNORE = 30;
    private static final int NOT_VALID_POS = -1;
    private int threshold = DEFAULT_THRESHOLD;
    private int prevTotal = 0;
    /**
     * Starts true, so the first forward scroll that sees any items only records the item count
     * before paging can begin.
     */
    private boolean loading = true;
    private int totalPages = DEFAULT_TOTAL_PAGES;
    private int pageIndex = DEFAULT_PAGE_INDEXING;
    private PaginationListener mPaginationListener;
    private boolean isPaginationOnHold = false;

    public Pagination(PaginationListener listener) {
        mPaginationListener = listener;
    }

    /**
     * Threshold cannot be negative value
     *
     * @param threshold pagination threshold
     */
    public void setThreshold(@IntRange(from = 0) int threshold) {
        if (threshold < 0) {
            throw new IllegalArgumentException("Threshold cannot be negative value");
        }
        this.threshold = threshold;
    }

    /**
     * Sets the total page count.
     *
     * @throws IllegalStateException if the value is negative the exception will be thrown.
     */
    public void setTotalPages(@IntRange(from = 0) int totalPages) {
        if (totalPages < 0) {
            throw new IllegalStateException("Total page size cannot be negative value : " + totalPages);
        }
        this.totalPages = totalPages;
    }

    /**
     * Sets the current page index.
     *
     * @throws IllegalStateException if the pageIndex is negative.
     */
    public void setPageIndex(@IntRange(from = 0) int pageIndex) {
        if (pageIndex < 0) {
            throw new IllegalStateException("Current page size cannot be negative value");
        }
        this.pageIndex = pageIndex;
    }

    /**
     * Package-private; the adapter calls it before reapplying its own settings. It restores
     * threshold, counters and totals to their defaults and sets loading, so the next forward
     * scroll re-reads the item count.
     */
    void resetPagination() {
        threshold = DEFAULT_THRESHOLD;
        prevTotal = 0;
        pageIndex = DEFAULT_PAGE_INDEXING;
        loading = true;
        totalPages = DEFAULT_TOTAL_PAGES;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            isPaginationOnHold = false;
        }
    }

    private RecyclerView.LayoutManager mLayoutManager = null;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Stored in a field because the visible-position helpers below read it instead of taking a
        // parameter.
        mLayoutManager = recyclerView.getLayoutManager();

        // Only rightward or downward movement counts; scrolling back toward the start never
        // requests a page.
        if (dy > 0 || dx > 0) {
            if (isPaginationOnHold) {
                return;
            }

            int currentTotal = mLayoutManager.getItemCount();
            int currentFirstIndexVisibleIndex = getFirstVisibleItemPosition();
            int currentLastVisibleIndex = getLastVisibleItemPosition();

            // Clears loading once new items have arrived. With prevTotal 20 and a page that brings
            // the list to 40, the next forward scroll records 40 and allows the next request.
            if (loading && currentTotal > prevTotal) {
                loading = false;
                prevTotal = currentTotal;
            }

            paginateIfNeeded(currentFirstIndexVisibleIndex, currentLastVisibleIndex, currentTotal);
        }
    }

    private int getFirstVisibleItemPosition() {
        int currentFirstIndexVisibleIndex = NOT_VALID_POS;
        if (mLayoutManager instanceof LinearLayoutManager) {
            currentFirstIndexVisibleIndex = ((LinearLayoutManager) mLayoutManager)
                    .findFirstVisibleItemPosition();

        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager)
                    .findFirstVisibleItemPositions(null);
            currentFirstIndexVisibleIndex = getMinFromArray(firstVisibleItemPositions);

        }
        return currentFirstIndexVisibleIndex;
    }

    private int getLastVisibleItemPosition() {
        int currentLastVisibleIndex = NOT_VALID_POS;
        if (mLayoutManager instanceof LinearLayoutManager) {
            currentLastVisibleIndex = ((LinearLayoutManager) mLayoutManager)
                    .findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager)
                    .findLastVisibleItemPositions(null);
            currentLastVisibleIndex = getMaxFromArray(lastVisibleItemPositions);
        }
        return currentLastVisibleIndex;
    }

    private void paginateIfNeeded(int currentFirstIndexVisibleIndex, int currentLastVisibleIndex, int currentTotal) {
        // Example: totalPages 5, pageIndex 0, threshold 3, 20 items. Once the last visible index
        // reaches 16, that is (20 - 1) - 3, pageIndex becomes 1 and onPaginate(1) is called. A
        // first visible index of -1 blocks the request.
        if (pageIndex < totalPages && !loading && currentFirstIndexVisibleIndex >= 0
                && currentLastVisibleIndex >= (currentTotal - 1) - threshold) {
            pageIndex++;
            boolean paginate = mPaginationListener.onPaginate(pageIndex);
            if (paginate) {
                loading = true;
            } else {
                // On a decline the index goes back so the same page is asked for again, and
                // loading stays false. The hold lasts until onScrollStateChanged sees the idle
                // state.
                pageIndex--;
                loading = false;
                isPaginationOnHold = true;
            }
        }
    }

    private int getMinFromArray(int[] array) {
        int size = array.length;

        // An empty array gives -1, which paginateIfNeeded treats as nothing visible.
        if (size == 0) {
            return NOT_VALID_POS;
        }

        if (size >= MAX_SPAN_IGNORE) {
            return array[0];
        }

        // Example: spans reporting [4, 2, 5] give 2, the earliest visible position across all
        // spans.
        int minimum = array[0];
        for (int idx = 1; idx < size; idx++) {
            if (array[idx] < minimum) {
                minimum = array[idx];
            }
        }

        return minimum;
    }

    private int getMaxFromArray(int[] array) {
        int size = array.length;

        if (size == 0) {
            return NOT_VALID_POS;
        }

        if (size >= MAX_SPAN_IGNORE) {
            return array[size - 1];
        }

        // Example: spans reporting [7, 9, 8] give 9, the furthest visible position across all
        // spans.
        int maximum = array[0];
        for (int idx = 1; idx < size; idx++) {
            if (array[idx] > maximum) {
                maximum = array[idx];
            }
        }

        return maximum;
    }

    @FunctionalInterface
    public interface PaginationListener {

        /**
         * Called when the list reaches threshold. If the callee thinks that it can load more then the pagination will
         * continue, otherwise pagination is put on hold until the scrolling becomes idle again.
         *
         * @param pageIndex current indexing
         * @return true if the callee thinks it can load more otherwise false.
         */
        boolean onPaginate(int pageIndex);
    }


}
