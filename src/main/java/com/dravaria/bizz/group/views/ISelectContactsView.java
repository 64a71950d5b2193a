/*
 * Called by SelectContactsPresenter in a fixed order: setUpEmptyView then loadContacts at start,
 * and isValidInput before createGroupAndNavigate on the confirm tap.
 */
package com.dravaria.bizz.group.views;

import com.dravaria.bizz.base.IBaseView;

/**
 * Contract between the contact selection screen and its presenter.
 */
public interface ISelectContactsView extends IBaseView {

    void loadContacts();

    void setUpEmptyView();

    boolean isValidInput();

    /**
     * Creates the group with the selected contacts, or adds them to the existing group.
     */
    void createGroupAndNavigate();

    void finish();
}
