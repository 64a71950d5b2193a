/*
 * Browse screen shown before a group search. It hosts a GroupsFragment and disables the search
 * bar's text field, with a clickable overlay on top of it. The overlay and the toolbar's back and
 * filter icons are forwarded by id to SearchGroupsPresenter, and navigateToSearchResults and
 * navigateToFilterGroups are the view callbacks the presenter can invoke. A category-filter result
 * opens the results screen with the chosen categories. Group responses from the base activity are
 * parsed by FriendsGroupsLoader and pushed into the fragment, and accepted group requests remove
 * that group from it.
 */
package com.dravaria.bizz.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.group.presenters.SearchGroupsPresenter;
import com.dravaria.bizz.group.views.ISearchGroupsView;
import com.dravaria.bizz.helper.FriendsGroupsLoader;
import com.dravaria.bizz.views.SearchBar;

import java.util.ArrayList;

public class SearchGroupsActivity extends BaseActivity<ISearchGroupsView, SearchGroupsPresenter> implements ISearchGroupsView {

    private static final String TAG_GROUPS_FRAGMENT = "groups_fragment_tag";
    /**
     * Ties the category screen's result back to this activity in onActivityResult.
     */
    private static final int CATEGORY_SELECTION_REQUEST = 3585;

    private SearchBar mSearchBar;
    private View mSearchbarOverlay;
    private GroupsFragment groupsFragment; // Fragment for showing suggested groups while no search terms are entered

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_groups);
        mSearchBar = findViewById(R.id.sb_search_groups);
        mSearchbarOverlay = findViewById(R.id.v_sb_overlay);

        // Adding groups fragment to the activity
        groupsFragment = new GroupsFragment();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // Only adds the fragment if none is restored under the tag. After recreation, the
        // groupsFragment field is pointed at the restored instance, which is set to search mode
        // again since the mode is not saved.
        Fragment mGroupsFragment = mFragmentManager.findFragmentByTag(TAG_GROUPS_FRAGMENT);
        if (mGroupsFragment == null) {
            FragmentTransaction bookingFragTransaction = mFragmentManager.beginTransaction();
            bookingFragTransaction.add(R.id.fl_search_groups_fragment_container, groupsFragment, TAG_GROUPS_FRAGMENT);
            bookingFragTransaction.commit();
        } else {
            groupsFragment = (GroupsFragment) mGroupsFragment;
        }
        groupsFragment.setMode(4082);
        //Disabling search option for GroupsFragment fragment
        mSearchBar.getEditText().setEnabled(false);

        // The overlay covers the disabled text field and catches its taps, which go to the
        // presenter like the toolbar icons do.
        addViewClickListener(mSearchbarOverlay);
        setupToolbar();
    }

    @Override
    protected SearchGroupsPresenter initPresenter() {
        return new SearchGroupsPresenter();
    }

    /**
     * Sets up the toolbar for the search groups screen
     */
    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.tb_create_group);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // The toolbar's own up button is turned off. The back arrow is a plain ImageView
            // handled through onClick.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        ((TextView) findViewById(R.id.tv_partial_tb_title)).setText(ResourceHelper.getString(R.string.title_search_groups));
        ImageView ivLeftMenuItem = findViewById(R.id.iv_partial_tb_left_menu_item);
        ImageView ivRightMenuItem = findViewById(R.id.iv_partial_tb_right_menu_item);
        TextView tvRightMenuItem = findViewById(R.id.tv_partial_tb_right_menu_item);

        // The text action is hidden, and the filter icon is used on the right instead.
        tvRightMenuItem.setVisibility(View.GONE);

        ivLeftMenuItem.setImageResource(R.drawable.ic_arrow_back_white_vector);
        ivRightMenuItem.setImageResource(R.drawable.ic_filter_vector_white);
        ivRightMenuItem.setVisibility(View.VISIBLE);

        addViewClickListener(ivLeftMenuItem, ivRightMenuItem);
    }

    @Override
    public void onClick(View view) {
        // Every view registered with addViewClickListener arrives here, and the presenter decides
        // the action from the id alone.
        mPresenter.onViewClicked(view.getId());
    }

    /** Launches {@link SearchGroupsActivity} **/
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchGroupsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onGroupRequestAccepted(String groupJid) {
        if (groupsFragment != null) {
            // Removing the group in which the user has recently accepted as member from suggested groups
            groupsFragment.onUserRemovedFromGroup(Utils.getIdFromJid(groupJid));
        }
    }

    /**
     * Categories from the last successful filter result, passed back to the selection screen so it
     * opens with them already chosen.
     */
    private ArrayList<Integer> selectedCategories = new ArrayList<>();

    @Override
    public void navigateToFilterGroups() {
        SelectCategoryActivity.Companion.startForResult(this, CATEGORY_SELECTION_REQUEST, selectedCategories, true);
    }

    @Override
    public void navigateToSearchResults() {

        // This path passes an empty category list, unlike the filter result, which passes the
        // chosen categories.
        SearchGroupsResultsActivity.start(this, 4081,new ArrayList<Integer>(0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, so the previous selection stays.
        if (requestCode == CATEGORY_SELECTION_REQUEST && resultCode == RESULT_OK){
            selectedCategories.clear();
            // The returned list replaces the selection, and the same extra is read again to open
            // the results screen.
            selectedCategories=data.getIntegerArrayListExtra("category");
            SearchGroupsResultsActivity.start(this, 4081,data.getIntegerArrayListExtra("category"));
        }
    }

    @Override
    protected void onFriendsGroupResponse(boolean success, String body) {
        // The friends list is reloaded only on success and when the fragment reference
        // exists.
        if (success && groupsFragment != null) {
            // The loader is executed with the response body, and its onGroupsLoaded callback hands
            // the parsed list to the fragment.
            new FriendsGroupsLoader(body, false, "" ,"") {
                @Override
                protected void onGroupsLoaded(ArrayList<Group> groups) {
                    groupsFragment.setOthersGroup(groups);
                }
            }.execute();
        }
    }

    @Override
    protected void onSuggestedGroupsResponse(boolean success, String body) {
        // Suggested groups are reloaded only on success.
        if (success && groupsFragment != null) {
            // Loading suggested groups into the contained GroupsFragment
            new FriendsGroupsLoader(body, false, "" ,"") {
                @Override
                protected void onGroupsLoaded(ArrayList<Group> groups) {
                    // Replaces the fragment's suggested groups with the parsed list.
                    groupsFragment.setSuggestedGroups(groups);
                }
            }.execute();
        }
    }
}
