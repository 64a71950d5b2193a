/*
 * Lets the search groups presenter move on to the filter or results screen, or close.
 */
package com.dravaria.bizz.group.views;

import com.dravaria.bizz.base.IBaseView;

/**
 * Contract between the search groups screen and its presenter.
 */
public interface ISearchGroupsView extends IBaseView {

    void navigateToFilterGroups();

    void navigateToSearchResults();

    void finish();
}
