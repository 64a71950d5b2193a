/*
 * Contract for a view that shows campaigns one page at a time, opens a menu and navigates to
 * campaign creation.
 */
package com.dravaria.bizz.campaign.views

import com.talvotra.models.Campaign
import com.dravaria.bizz.base.IBaseView
import com.dravaria.bizz.base.PaginatedData

interface ICampaignsView: IBaseView {

    fun showCampaigns(campaigns: PaginatedData<ArrayList<Campaign>>)

    fun showCampaignMenu()

    fun navigateToCreateCampaign()

    fun finish()

}
