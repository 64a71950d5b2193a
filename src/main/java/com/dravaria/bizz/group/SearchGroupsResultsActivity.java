/*
 * Runs a group search screen in one of three modes read from the launching intent: a text and
 * category search, a search of the user's friends' groups, and a search of groups near the current
 * location. Each query goes through searchSuggestedGroup, which picks the group-manager request
 * for the mode and tracks the page number. Responses arrive through the base activity's callbacks,
 * are filtered by mode and handed to the presenter as raw bodies. Results come back through
 * showResults, which replaces or appends adapter data and grows the known page count while the
 * last known page keeps returning groups. Typing is debounced, and joining an open group runs
 * through OpenGroupHelper behind a loading state.
 */
package com.dravaria.bizz.group;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.utils.Constants;
import com.talvotra.v2.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.adapters.Pagination;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.group.presenters.SearchGroupsResultsPresenter;
import com.dravaria.bizz.group.views.ISearchGroupsResultsView;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.utils.LocationFinder;
import com.dravaria.bizz.utils.LocationUtils;
import com.dravaria.bizz.views.EmptyView;
import com.dravaria.bizz.views.SearchBar;

import java.util.ArrayList;

public class SearchGroupsResultsActivity extends BaseActivity<ISearchGroupsResultsView, SearchGroupsResultsPresenter> implements ISearchGroupsResultsView, FriendsGroupVH.JoinOpenGroup, OpenGroupHelper.JoinOpenGroupCallback, Pagination.PaginationListener, LocationFinder.LocationCallback{

    /**
     * Request code for the category picker, matched in onActivityResult.
     */
    private static final int CATEGORY_SELECTION_REQUEST = 3586;

    private RecyclerView rvSearchResults;
    private SearchBar sbSearchResults;
    private SearchGroupsResultsAdapter mAdapter;

    /**
     * Set when searchSuggestedGroup sends a request; the response callbacks subtract it from the
     * current time to measure latency.
     */
    private long mGroupsRequestStart;
    private OpenGroupHelper openGroupHelper;
    private ZalderioFlyClient zalderioFlyClient;
    private EmptyView emptyView;
    /**
     * One-based page of the request last sent; reset to 1 whenever the query or categories change.
     */
    private int pageNumber = 1;
    /**
     * Always stored trimmed, and compared with each new query to decide whether paging restarts.
     */
    private String searchQuery = "";
    private ArrayList<Integer> selectedCategory = new ArrayList<>();
    /**
     * Adapter position of the open group being joined, or -1 when no join is pending.
     */
    private int selectedOpenGroupPosition = -1;
    /**
     * Known page count kept locally. It starts one ahead of the first page and grows by one each
     * time the last known page returns groups, so paging goes on until an empty page arrives.
     */
    private int totalPages = 2;

    /**
     * Watchdog that loadGroups posts for one minute; it only logs a non-fatal report and is
     * removed when a friends or suggested groups response arrives.
     */
    private Runnable noResponseRunnable = () -> {
        final Exception exp = new Exception("No groups response after a minute");
        Crashlytics.logException(exp);
    };

    private Handler noResponseHandler = new Handler();
    /**
     * Debounce handler for typed queries; mSearchQueryRunnable holds the pending search so the
     * next keystroke can cancel it.
     */
    private Handler mSearchQueryHandler = new Handler();
    private Runnable mSearchQueryRunnable = null;

    private @Mode int selectedMode;

    /**
     * Intent extra key written by start and read in onCreate; both must use this constant.
     */
    private static final String SELECETD_MODE = "selected_mode";

    /**
     * Coordinates from the last location fix, kept as decimal strings; they stay null until a fix
     * arrives, and around-me searches are not sent while they are null.
     */
    private String latitude;
    private String longitude;
    private LocationFinder locationFinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_groups_results);

        // The mode must be read before setupToolbar, which shows or hides the filter icon by mode;
        // MODE_SEARCH is used when the extra is missing.
        selectedMode = getIntent().getIntExtra(SELECETD_MODE, Mode.MODE_SEARCH);

        setupToolbar();

        rvSearchResults = findViewById(R.id.rv_search_groups_results);
        sbSearchResults = findViewById(R.id.sb_search_groups_results);
        zalderioFlyClient = new ZalderioFlyClient();
        openGroupHelper = new OpenGroupHelper(this);
        emptyView = findViewById(R.id.ev_search_groups_results);
        rvSearchResults.setLayoutManager(new LinearLayoutManager(this));
        selectedCategory = getIntent().getIntegerArrayListExtra("category");
        // No base adapter listener is given; this activity is passed only as the join callback.
        mAdapter = new SearchGroupsResultsAdapter(this, null,this);
        rvSearchResults.setAdapter(mAdapter);
        // The pagination settings mirror pageNumber and totalPages, and onPaginate receives the
        // adapter's requests for the next page.
        mAdapter.enablePagination();
        mAdapter.setPaginationIndex(1);
        mAdapter.setTotalPages(totalPages);
        mAdapter.setPaginationThreshold(10);
        mAdapter.setPaginationListener(this);

        // In around-me mode a location fix is requested first, and onCurrentLocationFound sends
        // the first request once coordinates exist.
        if (selectedMode == Mode.MODE_FRIENDS_AROUND){
            locationFinder = LocationUtils.getLocationFinder(this);
            locationFinder.getCurrentLocation(this);
        }

        emptyView.setVisibility(View.VISIBLE);
        refreshEmptyView(false);
        // The observer overrides only onChanged, which RecyclerView fires for
        // notifyDataSetChanged, so item-range notifications such as notifyItemRemoved leave the
        // empty view as it is.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mAdapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshEmptyView(false);
                }
            }
        });
        // Fires the observer once so the empty view matches the adapter's starting count.
        mAdapter.notifyDataSetChanged();

        sbSearchResults.setQueryListener(query -> {
            searchGroup(query);
        });

        mPresenter.initViews();
        // Initial load per mode: search mode with no preselected categories shows nothing until
        // the user types, and around-me mode sends nothing here unless coordinates are already
        // set.
        if (selectedMode == Mode.MODE_FRIENDS_GROUP) {
            loadGroups();
        } else if (selectedMode == Mode.MODE_SEARCH && !selectedCategory.isEmpty()) {
            searchSuggestedGroup("");
        }else if (selectedMode == Mode.MODE_FRIENDS_AROUND){
            searchSuggestedGroup("");
        }
    }

    /**
     * The loading state hides the icon and swaps the title; the idle state restores the icon with
     * the no-match title and sub text.
     */
    private void refreshEmptyView(boolean isLoading) {
        if (isLoading) {
            emptyView.hideIcon();
            emptyView.setText(getString(R.string.msg_loading));
        } else {
            emptyView.showIcon();
            emptyView.setText(getString(R.string.message_no_match_found));
            emptyView.setSubText(getString(R.string.message_no_groups_match_content));
        }
    }

    @Override
    protected SearchGroupsResultsPresenter initPresenter() {
        return new SearchGroupsResultsPresenter();
    }

    private void setupToolbar() {

        final Toolbar toolbar = findViewById(R.id.tb_create_group);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        final TextView title = findViewById(R.id.tv_partial_tb_title);
        title.setText(ResourceHelper.getString(R.string.search_group));
        final ImageView ivLeftMenuItem = findViewById(R.id.iv_partial_tb_left_menu_item);
        final ImageView ivRightMenuItem = findViewById(R.id.iv_partial_tb_right_menu_item);
        final TextView tvRightMenuItem = findViewById(R.id.tv_partial_tb_right_menu_item);
        ivRightMenuItem.setVisibility(View.VISIBLE);
        ivRightMenuItem.setImageResource(R.drawable.ic_filter_vector_white);
        ivLeftMenuItem.setImageResource(R.drawable.ic_arrow_back_white_vector);
        tvRightMenuItem.setVisibility(View.GONE);
        // The filter icon stays visible for search and around-me modes and is hidden only for
        // friends' groups; the title is the same in every mode.
        if (selectedMode == Mode.MODE_FRIENDS_GROUP){
            ivRightMenuItem.setVisibility(View.GONE);
            title.setText(ResourceHelper.getString(R.string.search_group));
        }else if (selectedMode == Mode.MODE_SEARCH){
            ivRightMenuItem.setVisibility(View.VISIBLE);
            title.setText(ResourceHelper.getString(R.string.search_group));
        }
        addViewClickListener(ivLeftMenuItem, ivRightMenuItem);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onViewClicked(view.getId());
    }

    @Override
    public void navigateToFilter() {
        // Opens the category picker with the current selection; its result comes back to
        // onActivityResult under CATEGORY_SELECTION_REQUEST.
        SelectCategoryActivity.Companion.startForResult(this, CATEGORY_SELECTION_REQUEST, selectedCategory, true);
    }

    @Override
    protected void onFriendsGroupResponse(boolean success, String body) {
        // The watchdog and timing are handled for every response, but the body is used only when
        // the screen is in friends-group mode.
        noResponseHandler.removeCallbacks(noResponseRunnable);
        long timeTaken = System.currentTimeMillis() - mGroupsRequestStart;
        processTimeTaken(timeTaken);

        if(success && selectedMode == Mode.MODE_FRIENDS_GROUP) {
            mPresenter.loadGroups(body);
        }
    }

    private void processTimeTaken(long timeTaken) {
        Logger.e("Logging time taken to fetch groups");
        // Only requests slower than 15 seconds are reported: 16000 ms logs a non-fatal exception,
        // 15000 ms does not.
        if(timeTaken > 15000){
            final Exception e = new Exception("Request groups took abnormally long time : " + timeTaken +" millis");
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onSuggestedGroupsResponse(boolean success, String body) {
        // Same handling as onFriendsGroupResponse, but it runs after the base handling and uses
        // the body only in search mode.
        super.onSuggestedGroupsResponse(success, body);
        noResponseHandler.removeCallbacks(noResponseRunnable);
        long timeTaken = System.currentTimeMillis() - mGroupsRequestStart;
        processTimeTaken(timeTaken);
        if(success && selectedMode == Mode.MODE_SEARCH) {
            mPresenter.loadGroups(body);
        }
    }

    @Override
    protected void onGroupRequestAccepted(String groupId) {
        // The adapter compares its stored ids with the bare id taken from the jid.
        mAdapter.removeSearchGroup(Utils.getIdFromJid(groupId));
    }

    @Override
    public void showResults(ArrayList<Group> groupsResponse) {
        // Page 1 replaces the adapter data, and later pages are appended.
        if (pageNumber == 1) {
            if (groupsResponse.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                refreshEmptyView(false);
            }
            mAdapter.setData(groupsResponse);
        }else{
            mAdapter.appendData(groupsResponse);
        }
        // Trace: with totalPages at 2, a page 2 that returns groups raises it to 3 so onPaginate
        // may ask for page 3; an empty page 2 leaves it at 2 and paging stops.
        if (pageNumber == totalPages && !groupsResponse.isEmpty()) {
            totalPages++;
            mAdapter.updateTotalPages(totalPages);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the location finder can handle results of its own requests.
        if(locationFinder != null)
            locationFinder.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CATEGORY_SELECTION_REQUEST && resultCode == RESULT_OK) {
            // Paging restarts at page 1 and the current query is re-sent with the new categories;
            // because searchQuery is already trimmed, searchSuggestedGroup does not reset a second
            // time.
            resetPagination();
            selectedCategory.clear();
            selectedCategory = data.getIntegerArrayListExtra("category");
            searchSuggestedGroup(searchQuery);
        }
    }

    /**
     * The mode extra uses the shared key, while the categories go under the literal key that
     * onCreate and onActivityResult read back.
     */
    public static void start(Context context, @SearchGroupsResultsActivity.Mode int selectedMode, ArrayList<Integer> category) {

        final Intent intent = new Intent(context, SearchGroupsResultsActivity.class);
        intent.putExtra(SELECETD_MODE, selectedMode);
        intent.putIntegerArrayListExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    public void onJoinOpenGroup(String openJid, int openGroupPosition) {
        // The position is remembered so onJoinGroupSuccess can drop that row; the bare jid gets
        // the open secure group host appended before joining.
        selectedOpenGroupPosition = openGroupPosition;
        showLoading();
        openGroupHelper.joinOpenGroup(openJid + Constants.getOpenSecureGroupHost());
    }

    @Override
    public void onJoinGroupSuccess() {
        // The pending position is cleared after each success, so a later callback without a new
        // join removes nothing.
        if (selectedOpenGroupPosition != -1) {
            mAdapter.notifyItemRemoved(selectedOpenGroupPosition);
        }
        selectedOpenGroupPosition = -1;
        hideLoading();
        showToast(getString(R.string.msg_joined_success));
    }

    @Override
    public void onJoinGroupFailure() {
        hideLoading();
        showToast("Server error, kindly try again later");
    }

    @Override
    public boolean onPaginate(int nextPageNumber) {
        // Ignores the call when no further page is known or when the page asked for is already the
        // current one; with pageNumber 2 and totalPages 2 nothing is sent. It always reports true
        // to the adapter.
        if (totalPages > pageNumber && pageNumber != nextPageNumber) {
            pageNumber = nextPageNumber;
            searchSuggestedGroup(searchQuery);
        }
        return true;
    }

    private void loadGroups() {

        // Set temporary timer to listen whether groups response came or not
        noResponseHandler.postDelayed(noResponseRunnable, 60000);

        if(selectedMode == Mode.MODE_FRIENDS_GROUP) {
            // Friends-group loading starts with an empty query on the current page.
            zalderioFlyClient.getGroupManager().getFriendsGroups("", pageNumber);
        }else if (selectedMode == Mode.MODE_SEARCH){
            searchSuggestedGroup("");
        }
    }

    private void searchGroup(String query) {
        // Each new query cancels the pending one, so only the last query is sent, 500 ms after
        // typing pauses.
        mSearchQueryHandler.removeCallbacks(mSearchQueryRunnable);
        mSearchQueryRunnable = () -> {
            searchSuggestedGroup(query);
        };
        mSearchQueryHandler.postDelayed(mSearchQueryRunnable, 500);
    }


    private void searchSuggestedGroup(String query) {

        // The raw query is compared with the trimmed stored one, so a new query, or one differing
        // only by surrounding spaces, shows the loading text and restarts at page 1; the same
        // query keeps the current page, which is how paging requests reuse it.
        if(!query.equals(searchQuery.trim())) {
            refreshEmptyView(true);
            resetPagination();
        }
        searchQuery = query.trim();
        mGroupsRequestStart = System.currentTimeMillis();
        if (selectedMode == Mode.MODE_FRIENDS_GROUP) {
            zalderioFlyClient.getGroupManager().getFriendsGroups(searchQuery, pageNumber);
        }else if (selectedMode == Mode.MODE_SEARCH){
            // Categories are sent comma-joined, so [3, 7] becomes "3,7", and an empty selection is
            // sent as "0".
            String categoryIds = TextUtils.join(",", selectedCategory);
            zalderioFlyClient.getGroupManager().getSuggestedGroups(searchQuery, pageNumber, TextUtils.isEmpty(categoryIds) ? "0" :categoryIds);
        }else if (selectedMode == Mode.MODE_FRIENDS_AROUND){
            if (latitude != null && longitude != null) {
                // Around-me requests need at least one category, so 0 is added to the selection
                // list itself, and the filter screen later receives it.
                if(selectedCategory.isEmpty()){
                    selectedCategory.add(0);
                }
                zalderioFlyClient.getGroupManager().getSuggestedAroundGroups(searchQuery, pageNumber, TextUtils.join(",", selectedCategory), latitude, longitude);
            } else {
                Logger.e("Lat or long is null when searching using lat long");
            }
        }
    }
    /**
     * Keeps this activity's and the adapter's paging state in step; it is called whenever the
     * query or categories change.
     */
    private void resetPagination() {
        pageNumber = 1;
        totalPages = 2;
        mAdapter.setPaginationIndex(pageNumber);
        mAdapter.setTotalPages(totalPages);
        mAdapter.updateTotalPages(totalPages);
    }

    @Override
    protected void onSuggestedAroundGroupsResponse(boolean success, String body) {
        // No watchdog or timing applies here; the coordinates of the request are passed along with
        // the body.
        if (success && selectedMode == Mode.MODE_FRIENDS_AROUND)
            mPresenter.loadSuggestedGroups(body, latitude, longitude);
    }

    @Override
    public void onCurrentLocationFound(Location location) {
        // Stored as strings and sent with every later around-me page request.
        latitude = Double.toString(location.getLatitude());
        longitude = Double.toString(location.getLongitude());
        if (latitude!= null && longitude!= null){
            if (selectedCategory.isEmpty()){
                selectedCategory.add(0);
            }
            // Sends the first around-me request directly, on the current page and query, because
            // searchSuggestedGroup skips this mode while coordinates are missing.
            zalderioFlyClient.getGroupManager().getSuggestedAroundGroups(searchQuery.trim(), pageNumber, TextUtils.join(",", selectedCategory), latitude, longitude);
        }
    }

    @Override
    public void onLocationFixFailed(@Nullable String errorMessage) {

    }

    @Override
    protected void onGroupRequestRejected(String groupId) {
        // Forwarded so every created row holder drops the request and the matching row is rebound.
        mAdapter.groupRequestRejected(groupId);
    }

    /**
     * Lint checks that values passed or assigned where Mode is expected are one of these
     * constants.
     */
    @IntDef({
            Mode.MODE_SEARCH,
            Mode.MODE_FRIENDS_GROUP,
            Mode.MODE_FRIENDS_AROUND
    })
    public @interface Mode{
        int MODE_SEARCH         = 4081;
        int MODE_FRIENDS_GROUP  = 4082;
        int MODE_FRIENDS_AROUND  = 4083;
    }
}
