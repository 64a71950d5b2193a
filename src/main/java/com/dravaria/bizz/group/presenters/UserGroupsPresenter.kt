package com.dravaria.bizz.group.presenters

import com.dravaria.bizz.R
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.group.views.IUserGroupsView

/**
 * The presenter class for fetching the groups that the user is a part of.
 */
class UserGroupsPresenter : BasePresenter<IUserGroupsView>() {

    /**
     * Initialize the views with the required data from the bundle or service.
     */
    override fun initViews() {

    }

    /**
     * @see BasePresenter.onViewClicked
     */
    override fun onViewClicked(viewId: Int) {
        // The base click handling runs before the back item closes this screen.
        super.onViewClicked(viewId)
        when (viewId) {
            R.id.iv_partial_tb_left_menu_item -> view.finish()
        }
    }

}
