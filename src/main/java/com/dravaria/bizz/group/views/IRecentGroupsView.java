package com.dravaria.bizz.group.views;

import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.group.models.Group;

import java.util.ArrayList;

/**
 * Contract for the screens listing the user's groups, driven by RecentGroupsPresenter.
 */
public interface IRecentGroupsView extends IBaseView {

    /**
     * @param groups the user's groups, read from the local database
     */
    void setupGroups(ArrayList<Group> groups);

    /**
     * Called when leaving a group has finished.
     *
     * @param groupJid       JID of the group left, empty when unknown
     * @param isRemoveFailed true when the group could not be left
     */
    void onExitRemoveMucGroup(String groupJid, boolean isRemoveFailed);
}
