/*
 * Handles only one action on the my-campaigns screen: a click on the toolbar's left menu item
 * closes it; initViews does nothing.
 */
package com.dravaria.bizz.campaign.presenters

import com.dravaria.bizz.R
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.campaign.views.IMyCampaignsView

class MyCampaignsPresenter : BasePresenter<IMyCampaignsView>() {
    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)
        if (viewId == R.id.iv_partial_tb_left_menu_item) {
            view.finish()
        }
    }

    override fun initViews() {}
}
