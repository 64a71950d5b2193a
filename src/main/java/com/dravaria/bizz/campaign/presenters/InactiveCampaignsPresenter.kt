/*
 * Loads a group's inactive campaigns as soon as the view initializes and hands the list to the
 * view. The id part of mGroupId is sent to getCampaigns together with the value 1. The callback
 * either shows the list or shows a toast with the error message.
 */
package com.dravaria.bizz.campaign.presenters

import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.AppController
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.campaign.views.IInactiveCampaignsView
import retrofit2.Call

class InactiveCampaignsPresenter : BasePresenter<IInactiveCampaignsView>() {
    /**
     * Must be set before initViews, because the load starts there.
     */
    var mGroupId: String? = null

    override fun initViews() {
        loadInactiveCampaigns()
    }

    private fun loadInactiveCampaigns() {
        // Without a network connection nothing is requested and no message is shown.
        if (AppController.isNetConnected(AppController.getAppContext())) {
            view.showLoading()
            RetrofitHelper.getInstance().getAPI().getCampaigns(Utils.getIdFromJid(mGroupId),1).enqueue(InActiveCampaignsCallback())
        }
    }

    internal inner class InActiveCampaignsCallback : BaseCallback<CampaignsPresenter.CampaignsResponse>(RetrofitHelper.getRetrofit()) {
        override fun onResponse(call: Call<CampaignsPresenter.CampaignsResponse>, apiResponse: CampaignsPresenter.CampaignsResponse?) {
            // A null response and an error flag both go to onFailure; the error code falls back to
            // -1 when the response is null.
            if (apiResponse != null && !apiResponse.isError) {
                view.hideLoading()

                // Each returned campaign gets isActive set to 1 before the list reaches the view.
                for (campaign in apiResponse.campaignsResponse.data!!)
                    campaign.isActive = 1


                view.showInactiveCampaigns(apiResponse.campaignsResponse.data!!)
            } else {
                onFailure(call, Error(apiResponse?.errorCode ?: -1, apiResponse?.message))
            }
        }

        override fun onFailure(call: Call<CampaignsPresenter.CampaignsResponse>?, error: Error?) {
            view.hideLoading()
            view.showToast(error?.message)
        }
    }
}
