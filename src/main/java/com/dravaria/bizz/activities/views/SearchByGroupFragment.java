/*
 * Lists groups matching a search text, fetched page by page from the groups API with ten per
 * request. onCreateView wires the list, shows a no-internet message instead of loading when
 * offline, fetches page one and attaches a scroll-driven Pagination that calls getGroupsList for
 * later pages. Each response either replaces the adapter's list (page one) or appends to it, and
 * while the server reports a next page it raises the page count Pagination may reach. queryText
 * resets the paging state and starts again from page one with the new text.
 */
package com.dravaria.bizz.activities.views;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.SearchByGroupAdapter;
import com.dravaria.bizz.activities.models.Group;
import com.dravaria.bizz.activities.models.GroupListResponse;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.adapters.Pagination;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchByGroupFragment extends Fragment {

    private RecyclerView rvSeachByGroup;
    private SearchByGroupAdapter searchByGroupAdapter;
    /**
     * Highest page the server has said exists; it is fed to Pagination as the total page count.
     */
    private int lastPageLoaded = 1;
    private Pagination pagination;
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Sent with every page request, so later pages stay within the current search.
     */
    private String searchQuery = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_search_by_group, root, false);
        rvSeachByGroup = view.findViewById(R.id.rv_select_group);
        searchByGroupAdapter = new SearchByGroupAdapter(getActivity(), new ArrayList<Group>());
        EmptyView nointernet = view.findViewById(R.id.error_message);

        nointernet.setText(ResourceHelper.getString(R.string.no_interner));
        nointernet.setSubText(ResourceHelper.getString(R.string.check_your_internet));
        rvSeachByGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSeachByGroup.setAdapter(searchByGroupAdapter);
        loadingProgressDialog = new LoadingProgressDialog(getContext(), getResources().getColor(R.color.white));
        // When offline, the message is shown and no page is requested; pagination is still
        // attached below.
        if (!AppController.isNetConnected(getContext())) {
            nointernet.setVisibility(View.VISIBLE);
        } else {
            nointernet.setVisibility(View.GONE);
            getGroupsList(1);
        }
        setupPagination();
        return view;
    }

    private boolean getGroupsList(int pageNumber) {
        // An offline call sends nothing and returns false; true means only that the request was
        // queued.
        if (!AppController.isNetConnected(AppController.getAppContext()))
            return false;

        Call<GroupListResponse> groupsList =
                RetrofitHelper.getInstance().getAPI().getGroupsList(10,
                        searchQuery, pageNumber);
        // The dialog appears only while the fragment is visible; during onCreateView it is not yet
        // visible, so the first page loads without it.
        if (isVisible()) {
            loadingProgressDialog.showProgress();
        }
        groupsList.enqueue(new BaseCallback<GroupListResponse>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<GroupListResponse> call, GroupListResponse response) {
                // Any exception while handling the body, such as a missing response object, is
                // logged rather than thrown.
                try {
                    if (isVisible())
                        loadingProgressDialog.dismiss();
                    // A null data list shows a toast and leaves the adapter as it was.
                    if (response.getResponse().getData() != null) {
                        processGroupListResponse(response);
                    } else {
                        Logger.shortToastMessage(getActivity(), "Sorry! You don't have any group...");
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }

            @Override
            public void onFailure(Call<GroupListResponse> call, com.dravaria.bizz.base.models.Error error) {
                // A failure only closes the dialog; the list keeps its current content.
                if (isVisible())
                    loadingProgressDialog.dismiss();
            }
        });
        return true;
    }

    private void setupPagination() {
        // Pagination asks for further pages through this lambda; its page index starts at 1 to
        // match the page loaded in onCreateView.
        pagination = new Pagination(pageNumber -> getGroupsList(pageNumber));
        pagination.setPageIndex(1);
        pagination.setThreshold(5);
        rvSeachByGroup.addOnScrollListener(pagination);
    }


    private void processGroupListResponse(final GroupListResponse response) {
        List<Group> groups = response.getResponse().getData();
        // Each response with a next page raises the limit by one: page one with more to come makes
        // it 2, so Pagination may then request page 2.
        if (response.getResponse().hasNextPage()) {
            ++lastPageLoaded;
            pagination.setTotalPages(lastPageLoaded);
        }
        // Page one replaces the list, which is how a new search clears old results; any other page
        // is appended.
        if (response.getResponse().getCurrentPage() == 1) {
            searchByGroupAdapter.setGroupList(groups);
        } else {
            searchByGroupAdapter.addGroupList(groups);
        }
    }

    public void queryText(final String query) {
        searchQuery = query;
        // Resets paging so the new search starts at page one; the null check covers a query
        // arriving before onCreateView has built the pagination.
        lastPageLoaded = 1;
        if (pagination != null) {
            pagination.setPageIndex(1);
            pagination.setTotalPages(lastPageLoaded);
        }
        getGroupsList(1);
    }
}
