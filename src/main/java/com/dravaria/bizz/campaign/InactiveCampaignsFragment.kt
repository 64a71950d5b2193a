/*
 * Shows the current user's ended campaigns for one group, in a list filled by the presenter.
 * onSetupView builds the adapter and the empty view, then hands the group id to the presenter
 * before calling initViews. The presenter's rows arrive in showInactiveCampaigns, which replaces
 * the whole list at once.
 */
package com.dravaria.bizz.campaign

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.talvotra.models.Campaign
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseFragment
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.setEmptyView
import com.dravaria.bizz.campaign.presenters.InactiveCampaignsPresenter
import com.dravaria.bizz.campaign.views.IInactiveCampaignsView
import com.dravaria.bizz.views.EmptyView

/**
 * Lists the user's campaigns of a group that have ended; the group comes as the "group_id"
 * argument. A row opens the campaign's detail screen.
 */
class InactiveCampaignsFragment : BaseFragment<IInactiveCampaignsView, InactiveCampaignsPresenter>(),
    IInactiveCampaignsView {

    private val rvInactiveCampaigns by lazyBind<RecyclerView>(R.id.rv_inactive_campaigns)
    private lateinit var mAdapter: CampaignsAdapter

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_inactive_campaigns
    }

    override fun initPresenter(): InactiveCampaignsPresenter {
        return InactiveCampaignsPresenter()
    }

    override fun onSetupView(savedInstanceState: Bundle?) {
        // The group_id argument is required; a fragment created without arguments fails here.
        val groupId = arguments!!.getString("group_id")
        rvInactiveCampaigns.layoutManager = LinearLayoutManager(activity)
        mAdapter = CampaignsAdapter(activity!!, true)
        // Holders read the callback when they are built, so it is set before the first rows.
        mAdapter.onItemClick { position, _ -> CampaignDetailActivity.startForResult(activity!!, groupId, mAdapter.getItem(position)) }
        rvInactiveCampaigns.adapter = mAdapter
        val emptyView = findViewById<EmptyView>(R.id.ev_inactive_campaigns)
        emptyView.setText(getString(R.string.msg_no_campaigns_here))
        mAdapter.setEmptyView(emptyView)
        // Set before initViews, so the presenter has the group when it starts.
        mPresenter.mGroupId = groupId
        mPresenter.initViews()
    }

    override fun showInactiveCampaigns(inactiveCampaigns: ArrayList<Campaign>) {
        // The whole list arrives at once; this screen does not page.
        mAdapter.setCampaigns(inactiveCampaigns)
    }
}
