/*
 * Contract for a campaign detail view: showing one Campaign, offering options, confirming deletion
 * and refreshing its bidders.
 */
package com.dravaria.bizz.campaign.views

import com.talvotra.models.Bid
import com.talvotra.models.Campaign
import com.dravaria.bizz.base.IBaseView

interface ICampaignDetailView: IBaseView {

    fun showDetail(campaign: Campaign)

    fun showOptions()

    fun confirmAndDeleteCampaign()

    fun notifyDeletionAndExit()

    /**
     * Update bidders list.
     */
    fun updateBidders(bids: ArrayList<Bid>?)

    fun finish()
}
