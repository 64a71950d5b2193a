/*
 * Gson target for one page of a list reply, holding the items, the page numbers and the total
 * count, plus a test for whether another page follows.
 */
package com.dravaria.bizz.base;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a list reply, read from the "response" key:
 * {"current_page": 1, "last_page": 3, "total": 42, "data": [...]}.
 *
 * @param <T> the list type of the page items
 */
public class PaginatedData<T> {

    @SerializedName("data")
    private T data;

    /**
     * Pages are numbered from 1
     */
    @SerializedName("current_page")
    private int currentPage;

    @SerializedName("last_page")
    private int lastPage;

    /**
     * Number of items over all pages
     */
    @SerializedName("total")
    private int totalItems;

    public T getData() {
        return data;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalItems() {
        return totalItems;
    }

    /**
     * @return true while pages after the current one remain
     */
    public boolean hasNextPage() {
        // For example, current_page 2 with last_page 3 gives true, while 3 with 3 gives false, as
        // does a reply missing both keys (0 < 0).
        return currentPage < lastPage;
    }
}
