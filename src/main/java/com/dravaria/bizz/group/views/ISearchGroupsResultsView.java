/*
 * Lets the search results presenter hand over parsed groups, open the category filter from the
 * toolbar and close the screen.
 */
package com.dravaria.bizz.group.views;

import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.group.models.Group;

import java.util.ArrayList;

/**
 * Contract between the group search results screen and its presenter.
 */
public interface ISearchGroupsResultsView extends IBaseView {

    /**
     * @param groups groups of the page that was requested last
     */
    void showResults(ArrayList<Group> groups);

    /**
     * Opens the category filter.
     */
    void navigateToFilter();

    void finish();
}
