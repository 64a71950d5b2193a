/*
 * Contract for a view that displays a list of active Campaign objects.
 */
package com.dravaria.bizz.campaign.views

import com.talvotra.models.Campaign
import com.dravaria.bizz.base.IBaseView

interface IActiveCampaignsView: IBaseView {
    fun showActiveCampaigns(campaigns: ArrayList<Campaign>)
}
