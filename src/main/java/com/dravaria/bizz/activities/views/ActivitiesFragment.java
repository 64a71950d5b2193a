/*
 * Shows a paged feed of activity posts in one RecyclerView and lets the user narrow it to a single
 * user, a group or a hashtag. Each of the four ActivitiesListAdapter fields shows one view of the
 * feed. The main feed adapter lives as long as the view, while a new filter adapter is built and
 * swapped in when the search screen returns a result or a hashtag is tapped. The adapters share
 * pageNum, totalPages and activitiesList. Each pagination listener sets pageNum and then starts
 * the matching request, whose callback appends the page to its adapter. A refresh drops every
 * filter adapter, so late filter responses are ignored or fall back to the empty view.
 */
package com.dravaria.bizz.activities.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Vcard;
import com.talvotra.utils.Constants;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.ActivitiesListAdapter;
import com.dravaria.bizz.activities.models.ActivitiesModel;
import com.dravaria.bizz.activities.models.ActivitiesResponse;
import com.dravaria.bizz.activities.presenters.ActivitiesPresenter;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.BaseFragment;
import com.dravaria.bizz.base.adapters.IBaseAdapterListener;
import com.dravaria.bizz.base.adapters.Pagination;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.dashboard.DashboardActivity;
import com.dravaria.bizz.group.OpenGroupHelper;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.views.EmptyView;
import com.dravaria.bizz.views.SearchBar;

import java.util.List;

import retrofit2.Call;

/**
 * Serves as the main feed's pagination listener, the swipe-refresh listener, the click listener
 * for the search overlay, the view callback of ActivitiesPresenter and the callback for joining
 * open groups.
 */
public class ActivitiesFragment extends BaseFragment<IActivitiesView, ActivitiesPresenter>
        implements SwipeRefreshLayout.OnRefreshListener,
        TextWatcher, IBaseAdapterListener, Pagination.PaginationListener, View.OnClickListener, IActivitiesView,
        ActivitiesListAdapter.JoinOpenGroup, OpenGroupHelper.JoinOpenGroupCallback
        , ActivitiesListAdapter.HashTagClickListener {

    /**
     * The two modes are only compared with each other through currentMode, which updateToolbarMode
     * reads to restore the toolbar.
     */
    private static final short FILTER_MODE = 4095;
    private static final short NORMAL_MODE = 0;
    /**
     * Starts at 2 and goes up by one for each non-empty page in the main, user and tag modes, but
     * for a group page only when the server reports a next page. The new value is passed to the
     * adapter's updateTotalPages. For example, after the first non-empty page it is 3.
     */
    int totalPages = 2;
    ImageView ivAdd;
    TextView tvClear;
    private LoadingProgressDialog dialog;
    private RecyclerView rvActivitiesFragment;
    private EmptyView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<ActivitiesModel> activitiesList;
    private SearchBar mSearchBar;
    /**
     * One page counter is shared by every mode. It is reset to 1 on refresh and when a filter
     * starts, and each pagination listener overwrites it before fetching. Response handlers use
     * pageNum == 1 to decide whether an empty result shows the empty view.
     */
    private int pageNum = 1;
    /**
     * Request code for SearchActivities. The result code then picks the filter: RESULT_OK means a
     * user, 291 a group and 1110 a tag.
     */
    private int requestSearchOption = 123;
    private short currentMode = NORMAL_MODE;
    private ActivitiesListAdapter activitiesListAdapte,contactsListAdapter,groupListAdapter,
            tagsListAdapter;
    private OpenGroupHelper openGroupHelper;
    /**
     * -1 means no join request is waiting.
     */
    private int selectedJoinGroupPosition = -1;
    /**
     * Kept so that updateToolbarMode can put the search text back in filter mode.
     */
    private String lastSearchQuery = "";

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_activities;
    }

    @Override
    protected void onSetupView(Bundle state) {

        dialog = new LoadingProgressDialog(getActivity(), getResources().getColor(R.color.white));
        rvActivitiesFragment = findViewById(R.id.activities_feed_recyclerview);
        // These casts require the fragment to be hosted by DashboardActivity; any other host
        // throws ClassCastException. The two views belong to that activity's toolbar and are
        // shared with it.
        ivAdd = ((DashboardActivity) getActivity()).getToolbarRightIcon();
        tvClear = ((DashboardActivity) getActivity()).getTvClear();
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this);
        openGroupHelper = new OpenGroupHelper(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvActivitiesFragment.setLayoutManager(layoutManager);
        emptyView = findViewById(R.id.error_message);

        mSearchBar = findViewById(R.id.search_layout);
        findViewById(R.id.v_sb_overlay).setOnClickListener(this);
        // The text field is never typed into. A tap on the overlay above it opens the search
        // screen instead (see onClick).
        mSearchBar.getEditText().setEnabled(false);


        activitiesListAdapte = new ActivitiesListAdapter(getContext(), this, this);
        activitiesListAdapte.setHashTagListener(this);
        rvActivitiesFragment.setAdapter(activitiesListAdapte);

        // For the main feed the fragment is its own pagination listener, so paging ends up in
        // onPaginate.
        activitiesListAdapte.enablePagination();
        activitiesListAdapte.setPaginationIndex(1);
        activitiesListAdapte.setPaginationThreshold(2);
        activitiesListAdapte.setPaginationListener(this);

        // When offline, the empty view shows the no-internet message and a toast is shown as well.
        // When online, the view is hidden and page 1 (pageNum is still 1) is fetched directly by
        // updateActivities, not through the presenter.
        if (!AppController.isNetConnected(getActivity())) {
            emptyView.setText(getString(R.string.no_interner));
            emptyView.setSubText(getString(R.string.check_your_internet));
            emptyView.setVisibility(View.VISIBLE);
        }

        if (AppController.isNetConnected(getActivity())) {
            emptyView.setVisibility(View.GONE);
            updateActivities();
        } else {
            Logger.shortToastMessage(getActivity(), getString(R.string.check_your_internet));
        }
        // Clear only works when online. It returns the toolbar to normal mode and calls onRefresh,
        // which throws away the active filter adapter.
        tvClear.setOnClickListener(v -> {
            if (AppController.isNetConnected(getActivity())) {
                emptyView.setVisibility(View.GONE);
                normalMode();
                onRefresh();
            }
        });

        mPresenter.initViews();
    }

    @Override
    protected ActivitiesPresenter initPresenter() {
        return new ActivitiesPresenter();
    }

    public void updateAdapter() {
    }

    @Override
    public void onRefresh() {

        // Page counting starts over for the main feed.
        pageNum = 1;
        // Each filter adapter has its pagination disabled and is set to null. A late response for
        // a dropped filter is then skipped: the group callback and showTagsActivities return
        // early, and the user callback treats it as an empty result.
        if (tagsListAdapter != null) {
            tagsListAdapter.disablePagination();
            tagsListAdapter = null;
        }
        if (contactsListAdapter != null) {
            contactsListAdapter.disablePagination();
            contactsListAdapter = null;
        }
        if (groupListAdapter != null) {
            groupListAdapter.disablePagination();
            groupListAdapter = null;
        }
        // The refresh spinner stops at once instead of waiting for the response.
        swipeRefreshLayout.setRefreshing(false);
        // The main adapter is given back its pagination settings and listener, so paging resumes
        // from page 1 after a filter.
        activitiesListAdapte.enablePagination();
        activitiesListAdapte.setPaginationIndex(1);
        activitiesListAdapte.setPaginationThreshold(2);
        activitiesListAdapte.setPaginationListener(this);
        normalMode();
        if (AppController.isNetConnected(this.getActivity())) {
            emptyView.setVisibility(View.GONE);
            mPresenter.loadActivities(pageNum);
        } else
            Logger.shortToastMessage(getContext(), getString(R.string.check_your_internet));
    }

    @Override
    public void showActivities(List<ActivitiesModel> activities) {
        // The main adapter is attached again because a filter adapter may be on screen. On page 1
        // its old rows are cleared before the new ones are appended. An empty page 1 shows the
        // empty view; an empty later page changes nothing.
        rvActivitiesFragment.setAdapter(activitiesListAdapte);
        if (!activities.isEmpty()) {
            ++totalPages;
            activitiesListAdapte.updateTotalPages(totalPages);
            if (pageNum == 1)
                activitiesListAdapte.clearDataSet();
            getUserDetailFromVcard(activities);
            activitiesListAdapte.appendData(activities);
        } else if (pageNum == 1)
            showEmptyView();
    }

    @Override
    public void showTagsActivities(List<ActivitiesModel> activities) {
        // A null tags adapter means a refresh has left tag mode, so the result is dropped. No
        // clearing is needed because each tag filter gets a new adapter.
        if (tagsListAdapter == null)
            return;
        rvActivitiesFragment.setAdapter(tagsListAdapter);
        if (!activities.isEmpty()) {
            ++totalPages;
            tagsListAdapter.updateTotalPages(totalPages);
            getUserDetailFromVcard(activities);
            tagsListAdapter.appendData(activities);
        } else if (pageNum == 1)
            showEmptyView();
    }

    public void showEmptyView() {
        // getString needs the fragment to be attached, and this can run from a callback after the
        // fragment has been detached.
        if (getActivity() != null && isAdded()) {
            emptyView.setText(getString(R.string.no_activities_found));
            emptyView.setSubText(getString(R.string.post_your_activities));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update Activities
     */
    private void updateActivities() {
        // Fetches page pageNum of the unfiltered feed. Unlike showActivities, this path appends
        // without clearing, which suits the first load and later pages.
        Call<ActivitiesResponse> responseCall = RetrofitHelper.getInstance().getAPI().getActivityList(pageNum, 100);
        // The progress dialog only appears while the fragment is visible, but both callbacks
        // dismiss it either way.
        if (isVisible())
            dialog.showProgress();

        responseCall.enqueue(new BaseCallback<ActivitiesResponse>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<ActivitiesResponse> call, ActivitiesResponse response) {
                dialog.dismiss();
                // An error response is sent to onFailure, so the dialog is dismissed and the
                // message is logged in one place.
                if (!response.isError()) {
                    activitiesList = response.getActivitiesData().getData();
                    if (activitiesList.isEmpty()) {
                        if (pageNum == 1) {
                            showEmptyView();
                        }
                    } else {
                        ++totalPages;
                        activitiesListAdapte.updateTotalPages(totalPages);
                        getUserDetailFromVcard(activitiesList);
                        activitiesListAdapte.appendData(activitiesList);
                    }
                } else onFailure(call, new com.dravaria.bizz.base.models.Error(response.getErrorCode(), response.getMessage()));
            }

            @Override
            public void onFailure(Call<ActivitiesResponse> call, com.dravaria.bizz.base.models.Error error) {
                dialog.dismiss();
                Logger.e(error.getMessage());
            }
        });
    }

    @Override
    public boolean onPaginate(int page) {
        // Main-feed pagination: remember the requested page, then fetch it. Returning true reports
        // that the load was started.
        pageNum = page;
        updateActivities();

        return true;
    }

    @Override
    public void onAdapterContentChanged(IBaseAdapterListener.ChangeType changeType) {

    }

    /**
     * These TextWatcher methods do nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // activitiesListAdapte is set in onSetupView; this branch also needs dialog and emptyView
        // to be bound.
        if (isVisibleToUser && activitiesListAdapte == null && dialog != null && emptyView != null) {
            if (AppController.isNetConnected(getActivity())) {
                dialog.showProgress();
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Remembers the query, swaps the add icon for a Clear button and puts the readable key in the
     * disabled search field.
     */
    private void filterMode(String key) {
        lastSearchQuery = key;
        currentMode = FILTER_MODE;
        ivAdd.setVisibility(View.GONE);
        tvClear.setText(getString(R.string.clear));
        mSearchBar.getEditText().setText(key);
        tvClear.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses filterMode: empties the query and the search text, hides Clear and shows the add
     * icon again.
     */
    private void normalMode() {
        lastSearchQuery = "";
        mSearchBar.getEditText().setText("");
        currentMode = NORMAL_MODE;
        tvClear.setVisibility(View.GONE);
        ivAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 9 and RESULT_OK the feed returns to normal mode and reloads from page
        // 1 through onRefresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                emptyView.setVisibility(View.GONE);
                normalMode();
                pageNum = 1;
                onRefresh();
            } else if (requestCode == requestSearchOption) {
                // The user id comes from the "key_value" extra, and the label shown in the search
                // bar comes from an extra whose key is a string resource.
                String userJid = data.getStringExtra("key_value");
                String readableKey = data.getStringExtra(ResourceHelper.getString(R.string.readableKey));
                pageNum = 1;
                filterMode(readableKey);
                // enqueue returns at once, so the contacts adapter below is assigned before the
                // response is handled and appended to it.
                filterActivitiesWithKeyValue(userJid);
                contactsListAdapter = new ActivitiesListAdapter(getContext(), this, this);
                contactsListAdapter.setHashTagListener(this);
                rvActivitiesFragment.setAdapter(contactsListAdapter);
                contactsListAdapter.enablePagination();
                contactsListAdapter.setPaginationIndex(1);
                contactsListAdapter.setPaginationThreshold(2);
                // The lambda captures userJid, so every later page uses the same user filter.
                contactsListAdapter.setPaginationListener(page -> {
                    pageNum = page;
                    filterActivitiesWithKeyValue(userJid);
                    return true;
                });
            }
        } else if ((requestCode == requestSearchOption && resultCode == 291) && (data.getStringExtra(getString(R.string.keyValue)) != null)) {
            String groupJid = data.getStringExtra(getString(R.string.keyValue));
            String readableKey = data.getStringExtra(getString(R.string.readableKey));
            pageNum = 1;
            filterMode(readableKey);
            filterActivitiesWithKeyValueGroup(groupJid);
            groupListAdapter = new ActivitiesListAdapter(getContext(), this, this);
            groupListAdapter.setHashTagListener(this);
            rvActivitiesFragment.setAdapter(groupListAdapter);
            groupListAdapter.enablePagination();
            groupListAdapter.setPaginationIndex(1);
            groupListAdapter.setPaginationThreshold(2);
            groupListAdapter.setPaginationListener(page -> {
                pageNum = page;
                filterActivitiesWithKeyValueGroup(groupJid);
                return true;
            });
        }else if ((requestCode == requestSearchOption && resultCode == 1110) &&
                (data.getStringExtra(getString(R.string.keyValue)) != null)){
            changeToTagFilterMode(data.getStringExtra(getString(R.string.keyValue)));
        }
    }

    /**
     * Shared by search results and hashtag taps. Each call builds a new tags adapter whose
     * pagination listener reloads with the same key.
     */
    private void changeToTagFilterMode(String key) {
        pageNum = 1;
        filterMode(key);
        filterActivitiesWithKeyValueTags(key);
        tagsListAdapter = new ActivitiesListAdapter(getContext(), this, this);
        tagsListAdapter.setHashTagListener(this);
        rvActivitiesFragment.setAdapter(tagsListAdapter);
        tagsListAdapter.enablePagination();
        tagsListAdapter.setPaginationIndex(1);
        tagsListAdapter.setPaginationThreshold(2);
        tagsListAdapter.setPaginationListener(page -> {
            pageNum = page;
            filterActivitiesWithKeyValueTags(key);
            return true;
        });
    }

    /**
     * The tag request goes through the presenter, unlike the user and group requests, and its
     * pages arrive through showTagsActivities.
     */
    private void filterActivitiesWithKeyValueTags(String key){
        mPresenter.loadSearchWithTagsActivities(pageNum,key);
    }

    private void filterActivitiesWithKeyValueGroup(String groupJid) {
        // The server is given the id part of the group jid, which Utils.getIdFromJid extracts.
        Call<ActivitiesResponse> responseCall = RetrofitHelper.getInstance().getAPI().getActivitySearchListGroup(pageNum,
                Utils.getIdFromJid(groupJid));
        if (isVisible()) {
            dialog.showProgress();

        }
        responseCall.enqueue(new BaseCallback<ActivitiesResponse>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<ActivitiesResponse> call, ActivitiesResponse response) {
                dialog.cancel();
                // A null group adapter means a refresh happened while the request was in flight,
                // so the page is dropped.
                if (groupListAdapter == null)
                    return;
                if (!response.isError()) {
                    activitiesList = response.getActivitiesData().getData();
                    if (activitiesList.isEmpty()) {
                        if (pageNum == 1)
                            showEmptyView();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // The group page count only grows when the server reports another page.
                        if (response.getActivitiesData().hasNextPage()) {
                            ++totalPages;
                            groupListAdapter.updateTotalPages(totalPages);
                        }
                        getUserDetailFromVcard(activitiesList);
                        groupListAdapter.appendData(activitiesList);
                    }
                } else onFailure(call, new com.dravaria.bizz.base.models.Error(response.getErrorCode(), response.getMessage()));
            }

            @Override
            public void onFailure(Call<ActivitiesResponse> call, com.dravaria.bizz.base.models.Error error) {
                dialog.cancel();
                Logger.e(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The presenter is told about every click first. Only the search overlay opens
        // SearchActivities, with requestSearchOption as the request code.
        mPresenter.onViewClicked(v.getId());
        switch (v.getId()) {
            case R.id.v_sb_overlay:
                startActivityForResult(new Intent(getActivity(), SearchActivities.class),
                        requestSearchOption);
                break;
        }
    }

    /**
     * Fills in display data for each post in place before it is appended. For another user's post,
     * the vcard is read from the local database by the jid built from the feed username, compared
     * ignoring case. For the user's own post, a vcard is built from the "you" string and the
     * stored profile image. Group membership is then checked against the full group jid, made from
     * the group id followed by the open secure group host.
     */
    private void getUserDetailFromVcard(List<ActivitiesModel> activityList) {

        for (ActivitiesModel model : activityList) {
            String jid = com.talvotra.utils.Utils.getJidFromUser(model.getFeedUsername());
            if (!jid.equalsIgnoreCase(SharedPreferenceManager.instance.getUserJidFromPreference()))
                model.setUserVCard(CfDatabaseManager.VCARD.getVcard(jid));
            else {
                Vcard vcard = new Vcard();
                vcard.setNickName(ResourceHelper.getString(R.string.you));
                vcard.setImage(SharedPreferenceManager.instance.getStringFromPreference("profile_image"));
                model.setUserVCard(vcard);
            }
            model.setGroupOfUser(CfDatabaseManager.GROUP_USER.isUserOfGroup
                    (model.getFeedGroupId() + Constants.getOpenSecureGroupHost(), SharedPreferenceManager.instance.getUserJidFromPreference()));
        }
    }

    public void filterActivitiesWithKeyValue(String userJid) {
        Call<ActivitiesResponse> responseCall = RetrofitHelper.getInstance().getAPI().getActivitySearchListUser(pageNum,
                Utils.getIdFromJid(userJid));
        if (isVisible()) {
            dialog.showProgress();

        }
        responseCall.enqueue(new BaseCallback<ActivitiesResponse>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<ActivitiesResponse> call, ActivitiesResponse response) {
                dialog.cancel();
                if (!response.isError()) {
                    activitiesList = response.getActivitiesData().getData();
                    // A null contacts adapter, meaning a refresh happened in between, is handled
                    // like an empty result.
                    if (activitiesList.isEmpty() || contactsListAdapter == null) {
                        if (pageNum == 1)
                            showEmptyView();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        ++totalPages;
                        contactsListAdapter.updateTotalPages(totalPages);
                        getUserDetailFromVcard(activitiesList);
                        contactsListAdapter.appendData(activitiesList);
                    }
                } else onFailure(call, new com.dravaria.bizz.base.models.Error(response.getErrorCode(), response.getMessage()));
            }

            @Override
            public void onFailure(Call<ActivitiesResponse> call, com.dravaria.bizz.base.models.Error error) {
                dialog.cancel();
                Logger.e(error.getMessage());
            }
        });
    }

    @Override
    public void onJoinOpenGroup(String groupId, int position) {
        // Shows loading and remembers the tapped row before joining. The helper receives the full
        // group jid, made from the id plus the open secure group host.
        if (AppController.isNetConnected(AppController.getAppContext())) {
            showLoading();
            selectedJoinGroupPosition = position;
            openGroupHelper.joinOpenGroup(groupId + Constants.getOpenSecureGroupHost());
        } else {
            CustomToast.show(getContext(), ResourceHelper.getString(R.string.msg_no_internet));
        }
    }

    @Override
    public void onJoinGroupSuccess() {
        hideLoading();
        // Refreshes the joined row in the list that is on screen.
        ((ActivitiesListAdapter) rvActivitiesFragment.getAdapter()).updateItem(selectedJoinGroupPosition);
        selectedJoinGroupPosition = -1;
    }

    @Override
    public void onJoinGroupFailure() {

    }

    /**
     * Only the main feed adapter is updated; the filter adapters are left as they are.
     */
    public void updateOnRequestAccepted(String receiverJid) {
        activitiesListAdapte.updateAdapterDataOnRequestAccepted(receiverJid);
    }

    @Override
    public void onHashTagClicked(String hashTag) {
        // A tapped hashtag starts a tag filter, just like a tag chosen on the search screen.
        changeToTagFilterMode(hashTag);
    }

    /**
     * Applies the toolbar and search-bar state again from currentMode. In filter mode it passes
     * lastSearchQuery back to filterMode, which stores it unchanged.
     */
    public void updateToolbarMode(){
        if(currentMode==NORMAL_MODE){
            normalMode();
        }else{
            filterMode(lastSearchQuery);
        }
    }
}
