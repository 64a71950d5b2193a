/*
 * Handles clicks on the my-polls screen; its only action closes the screen when the toolbar's left
 * menu item is tapped.
 */
package com.dravaria.bizz.poll.presenters

import com.dravaria.bizz.R
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.poll.views.IMyPollsView

class MyPollsPresenter: BasePresenter<IMyPollsView>() {

    override fun initViews() {

    }

    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)

        when(viewId) {
            R.id.iv_partial_tb_left_menu_item->{
                view.finish()
            }

        }

    }
}
