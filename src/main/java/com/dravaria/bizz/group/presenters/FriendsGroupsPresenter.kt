package com.dravaria.bizz.group.presenters

import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.group.views.IFriendsGroupsView

/**
 * The presenter for the groups of the friends.
 */
class FriendsGroupsPresenter : BasePresenter<IFriendsGroupsView>() {

    /**
     * Initialize the views with the required data from the bundle or service.
     */
    override fun initViews() {
    }

}
