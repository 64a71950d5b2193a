/*
 * Loads the user's groups from the API into a list, 10 per request, and extends the list as the
 * user scrolls. onCreate sets up the RecyclerView and a Pagination listener that calls loadGroups
 * for later pages. It then loads page 1 itself and shows a no-internet toast if that request could
 * not start. Page 1 replaces the list and later pages are appended, with the page limit raised by
 * one when more pages follow. A reply with an error or without data goes to onFailure, which shows
 * its message.
 */
package com.dravaria.bizz.activities.views;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.SelectGroupAdapter;
import com.dravaria.bizz.activities.models.Group;
import com.dravaria.bizz.activities.models.GroupListResponse;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.adapters.Pagination;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.Error;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Lists the user's groups, 10 a page, to pick the one a new activity is posted to. The adapter
 * returns the picked group with RESULT_OK.
 */
public class SelectGroupActivity extends BaseActivity {

    private SelectGroupAdapter selectGroupAdapter;
    private Pagination pagination;
    /**
     * Highest page pagination may request; it grows by one for each reply that has a next page, so
     * page 1 of 4 lifts it to 2 and page 2 of 4 lifts it to 3.
     */
    private int lastPageLoaded = 1;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; this screen calls the API directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        RecyclerView rvGroups = findViewById(R.id.rv_select_group);
        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        selectGroupAdapter = new SelectGroupAdapter(this, new ArrayList<>());
        rvGroups.setAdapter(selectGroupAdapter);
        pagination = new Pagination(this::loadGroups);
        pagination.setPageIndex(1);
        pagination.setThreshold(5);
        rvGroups.addOnScrollListener(pagination);
        addViewClickListener(findViewById(R.id.iv_select_group_back));
        if (!loadGroups(1)) {
            showToast(R.string.msg_no_internet);
        }
    }

    /**
     * @return false without a request when offline, so pagination knows no page is coming
     */
    private boolean loadGroups(int pageNumber) {
        if (!AppController.isNetConnected(this)) {
            return false;
        }
        // Each request shows the loading dialog, and both callbacks below hide it.
        showLoading();
        RetrofitHelper.getInstance().getAPI().getGroupsList(10, "", pageNumber)
                .enqueue(new BaseCallback<GroupListResponse>(RetrofitHelper.getRetrofit()) {
                    @Override
                    public void onResponse(@NonNull Call<GroupListResponse> call, GroupListResponse response) {
                        hideLoading();
                        // A reply without a response object gives null groups, which is handled
                        // the same as an error.
                        List<Group> groups = response.getResponse() == null ? null : response.getResponse().getData();
                        if (response.isError() || groups == null) {
                            // Routes to the onFailure below, which shows the reply's own message
                            // as a toast.
                            onFailure(call, new Error(response.getErrorCode(), response.getMessage()));
                            return;
                        }
                        // Each page that says more follow allows loading one page further.
                        if (response.getResponse().hasNextPage()) {
                            pagination.setTotalPages(++lastPageLoaded);
                        }
                        if (response.getResponse().getCurrentPage() == 1) {
                            selectGroupAdapter.setGroupList(groups);
                            // Only an empty first page means the user has no groups; an empty
                            // later page simply adds nothing.
                            if (groups.isEmpty()) {
                                showToast(R.string.msg_you_have_no_groups);
                            }
                        } else {
                            selectGroupAdapter.addGroupList(groups);
                        }
                    }

                    @Override
                    public void onFailure(Call<GroupListResponse> call, Error error) {
                        hideLoading();
                        showToast(error.getMessage());
                    }
                });
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_select_group_back) {
            finish();
        }
    }
}
