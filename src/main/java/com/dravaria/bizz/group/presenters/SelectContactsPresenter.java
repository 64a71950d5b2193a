/*
 * Drives the contact selection screen from two entry points. On start, it asks the view to prepare
 * its empty state and then to load the contacts. On a toolbar tap, it either finishes or, once the
 * view approves the selection, creates the group.
 */
package com.dravaria.bizz.group.presenters;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.group.views.ISelectContactsView;

/**
 * Presenter for the contact selection screen, used to create a private group or to add members
 * to a group.
 */
public class SelectContactsPresenter extends BasePresenter<ISelectContactsView> {

    /**
     * Fills the empty view's texts, then the contact list.
     */
    @Override
    public void initViews() {
        getView().setUpEmptyView();
        getView().loadContacts();
    }

    /**
     * Handle the click event on views.
     *
     * @param viewId id of the clicked view.
     */
    @Override
    public void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            getView().finish();
        } else if (viewId == R.id.tv_partial_tb_right_menu_item && getView().isValidInput()) {
            getView().createGroupAndNavigate();
        }
    }
}
