/*
 * Shows a group's active campaigns in a list, with an empty-state view and pull-to-refresh.
 * onSetupView reads the group id from the fragment arguments, wires the adapter and passes the id
 * to the presenter. onResume and each refresh ask the presenter to reload, and the presenter
 * returns results through showActiveCampaigns. Tapping an item opens the campaign detail screen
 * for a result.
 */
package com.dravaria.bizz.campaign

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.talvotra.models.Campaign
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseFragment
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.setEmptyView
import com.dravaria.bizz.campaign.presenters.ActiveCampaignsPresenter
import com.dravaria.bizz.campaign.views.IActiveCampaignsView
import com.dravaria.bizz.views.EmptyView

import java.util.ArrayList

class ActiveCampaignsFragment :
    BaseFragment<IActiveCampaignsView, ActiveCampaignsPresenter>(),
    IActiveCampaignsView {

    val rvActiveCampaigns by lazyBind<RecyclerView>(R.id.rv_active_campaigns)
    val evActiveCampaigns by lazyBind<EmptyView>(R.id.ev_active_campaigns)
    private val srlActiveCampaigns by lazyBind<SwipeRefreshLayout>(R.id.srl_active_campaigns)
    /**
     * Argument key that the group id is read from.
     */
    private val GROUP_ID: String = "group_id"
    var mGroupId: String? = null
    var mAdapter: CampaignsAdapter? = null

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_active_campaigns
    }

    override fun onSetupView(savedInstanceState: Bundle?) {
        // Read once at setup; the presenter and the item click handler both use this value.
        mGroupId = arguments?.getString(GROUP_ID)
        rvActiveCampaigns.layoutManager = LinearLayoutManager(activity)
        mAdapter = CampaignsAdapter(activity!!, true)
        rvActiveCampaigns.adapter = mAdapter

        // Both texts are set before the view is handed to the adapter as its empty view.
        evActiveCampaigns.setText(getString(R.string.msg_no_campaigns_here))
        evActiveCampaigns.setSubText(getString(R.string.msg_no_active_campaigns))
        mAdapter?.setEmptyView(evActiveCampaigns)

        srlActiveCampaigns.setOnRefreshListener {
            // The spinner is hidden at once instead of when loading ends, because the reload is
            // only started here and not awaited.
            srlActiveCampaigns.isRefreshing = false
            mPresenter.initViews()
        }

        mAdapter?.onItemClick { i, _ ->
            CampaignDetailActivity.startForResult(activity!!, mGroupId!!, mAdapter!!.getItem(i))
        }
        mPresenter.mGroupId = mGroupId
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the return from the detail screen, so changes made
        // there show up in the list.
        mPresenter.initViews()
    }

    override fun initPresenter(): ActiveCampaignsPresenter {
        return ActiveCampaignsPresenter()
    }

    override fun showActiveCampaigns(campaigns: ArrayList<Campaign>) {
        mAdapter?.setCampaigns(campaigns)
    }
}
