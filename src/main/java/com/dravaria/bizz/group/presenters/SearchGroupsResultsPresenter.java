/*
 * Takes the raw group-profile JSON that the screen received and hands it to a FriendsGroupsLoader
 * task. The loader's list is then passed to the view's showResults. The two public load methods
 * differ only in the around-groups flag and the coordinates they pass on. Toolbar taps either
 * finish the screen or open the category filter, by view id.
 */
package com.dravaria.bizz.group.presenters;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.group.views.ISearchGroupsResultsView;
import com.dravaria.bizz.helper.FriendsGroupsLoader;

import java.util.ArrayList;

/**
 * Presenter for the group search results screen. It turns the group profiles the chat server
 * returns into groups for the view.
 */
public class SearchGroupsResultsPresenter extends BasePresenter<ISearchGroupsResultsView> {

    /**
     * Perform initial loading task here.
     */
    @Override
    public void initViews() {
        // Nothing to do here; the screen requests the groups itself.
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        // Ids other than the two toolbar icons are left to the base presenter's handling above.
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            getView().finish();
        } else if (viewId == R.id.iv_partial_tb_right_menu_item) {
            getView().navigateToFilter();
        }
    }

    /**
     * Parses friends' or suggested groups off the main thread and shows them.
     *
     * @param groupProfiles JSON array of group profiles
     */
    public void loadGroups(String groupProfiles) {
        load(groupProfiles, false, "", "");
    }

    /**
     * Parses the groups around the user and shows them with their distance from the user.
     *
     * @param groupProfiles JSON array of group profiles
     * @param latitude      the user's latitude
     * @param longitude     the user's longitude
     */
    public void loadSuggestedGroups(String groupProfiles, String latitude, String longitude) {
        load(groupProfiles, true, latitude, longitude);
    }

    /**
     * Every call builds and starts a new loader, and nothing here cancels an earlier one, so each
     * task delivers its own result when it finishes.
     */
    private void load(String groupProfiles, boolean isAroundGroups, String latitude, String longitude) {
        // The anonymous subclass holds a reference to this presenter until the task completes.
        new FriendsGroupsLoader(groupProfiles, isAroundGroups, latitude, longitude) {
            @Override
            protected void onGroupsLoaded(ArrayList<Group> groups) {
                // Results arriving after the screen is gone are dropped.
                runIfViewAttached(() -> getView().showResults(groups));
            }
        }.execute();
    }
}
