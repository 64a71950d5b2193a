/*
 * Contract for a view whose only declared operation is closing through finish().
 */
package com.dravaria.bizz.campaign.views

import com.dravaria.bizz.base.IBaseView

interface IMyCampaignsView: IBaseView {
    fun finish()
}
