/*
 * Tag search page that loads matching categories one page at a time through the presenter and
 * shows them as tags. onSetupView builds the list and attaches a Pagination scroll listener that
 * asks the presenter for later pages of the current query. It then runs queryText with any query
 * stored before the view existed. Each new query restarts at page 1. showCategoryTags replaces the
 * list on page 1 and appends on later pages. It raises the page limit by one whenever a reply says
 * more pages follow.
 */
package com.dravaria.bizz.activities.views;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.ISearchByTagsView;
import com.dravaria.bizz.activities.SearchByTagsAdapter;
import com.dravaria.bizz.activities.presenters.SearchByTagsPresenter;
import com.dravaria.bizz.base.BaseFragment;
import com.dravaria.bizz.base.PaginatedData;
import com.dravaria.bizz.base.adapters.Pagination;
import com.dravaria.bizz.group.models.GroupCategory;

import java.util.ArrayList;

/**
 * Tag search tab: the group categories matching the search text, as tags to filter the feed by,
 * under the recent searches. The adapter sends the picked tag back to the feed.
 */
public class SearchByTagsFragment extends BaseFragment<ISearchByTagsView, SearchByTagsPresenter>
        implements ISearchByTagsView {

    private SearchByTagsAdapter searchByTagsAdapter;
    private Pagination pagination;
    /**
     * Highest page the pagination may request; it starts at 1 and rises by one for each reply that
     * has a next page.
     */
    private int lastPageLoaded = 1;
    private String searchQuery = "";

    @Override
    protected SearchByTagsPresenter initPresenter() {
        return new SearchByTagsPresenter();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_search_by_tags;
    }

    @Override
    protected void onSetupView(Bundle savedInstanceState) {
        RecyclerView rvTags = findViewById(R.id.rv_search_by_tags);
        rvTags.setLayoutManager(new LinearLayoutManager(getContext()));
        searchByTagsAdapter = new SearchByTagsAdapter(getActivity(), new ArrayList<>());
        rvTags.setAdapter(searchByTagsAdapter);
        // The lambda reads searchQuery when it runs, so scrolling loads further pages of the
        // latest query.
        pagination = new Pagination(pageNumber -> mPresenter.loadCategoryTags(pageNumber, searchQuery));
        pagination.setPageIndex(1);
        pagination.setThreshold(5);
        rvTags.addOnScrollListener(pagination);
        queryText(searchQuery);
    }

    /**
     * Loads the first page of tags for the query. A query arriving before the view exists is kept
     * and loaded once it does.
     */
    public void queryText(final String query) {
        searchQuery = query;
        if (searchByTagsAdapter == null) {
            return;
        }
        lastPageLoaded = 1;
        pagination.setPageIndex(1);
        // Limits paging to page 1 until the first reply shows another page exists; for example, a
        // reply for page 1 of 3 raises the limit to 2.
        pagination.setTotalPages(lastPageLoaded);
        // Hides the recent searches while there is a query and brings them back without one.
        searchByTagsAdapter.filterQuery(query);
        searchByTagsAdapter.notifyDataSetChanged();
        mPresenter.loadCategoryTags(1, query);
    }

    @Override
    public void showCategoryTags(PaginatedData<ArrayList<GroupCategory>> data) {
        // Each page that says more follow allows loading one page further.
        if (data.hasNextPage()) {
            pagination.setTotalPages(++lastPageLoaded);
        }
        if (data.getCurrentPage() == 1) {
            searchByTagsAdapter.setCategoriesAsTags(data.getData());
        } else {
            searchByTagsAdapter.addCategoriesAsTags(data.getData());
        }
    }
}
