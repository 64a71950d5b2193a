package com.dravaria.bizz.group.presenters

import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.group.views.ICommonGroupsView

/**
 * The presenter for the groups that are common between the two friends.
 */
class CommonGroupsPresenter : BasePresenter<ICommonGroupsView>() {

    /**
     * Initialize the views with the required data from the bundle or service.
     */
    override fun initViews() {
    }

}
