/*
 * Contract for a view that displays a list of inactive Campaign objects.
 */
package com.dravaria.bizz.campaign.views

import com.talvotra.models.Campaign
import com.dravaria.bizz.base.IBaseView

interface IInactiveCampaignsView: IBaseView {
    fun showInactiveCampaigns(inactiveCampaigns: ArrayList<Campaign>)
}
