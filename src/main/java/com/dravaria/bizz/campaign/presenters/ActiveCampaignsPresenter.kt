/*
 * Loads a group's campaigns from the API when the view is initialised and shows them in the view.
 * The request runs only when the device is connected, and the view's loader stays up until
 * ActiveCampaignsCallback answers. A server error is sent down the same onFailure path as a
 * transport failure, which hides the loader and shows the message. mGroupId is read when the
 * request is built, so it needs to be set before initViews runs.
 */
package com.dravaria.bizz.campaign.presenters

import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.AppController
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.campaign.views.IActiveCampaignsView
import retrofit2.Call

class ActiveCampaignsPresenter : BasePresenter<IActiveCampaignsView>() {

    var mGroupId: String? = null


    override fun initViews() {
        loadActiveCampaigns()

    }

    private fun loadActiveCampaigns() {


        // When offline, nothing is requested and the loader is never shown, so the view gets no
        // callback at all.
        if (AppController.isNetConnected(AppController.getAppContext())) {
            view.showLoading()
            RetrofitHelper.getInstance().api.getCampaigns(Utils.getIdFromJid(mGroupId), 0).enqueue(ActiveCampaignsCallback())
        }
    }

    inner class ActiveCampaignsCallback : BaseCallback<CampaignsPresenter.CampaignsResponse>(RetrofitHelper.getRetrofit()) {

        override fun onResponse(call: Call<CampaignsPresenter.CampaignsResponse>, apiResponse: CampaignsPresenter.CampaignsResponse?) {
            // A missing body and an error flag both go to onFailure, with code -1 when there is no
            // body.
            if (apiResponse != null && !apiResponse.isError) {
                view.hideLoading()
                for (campaign in apiResponse.campaignsResponse.data!!)
                    // Every returned campaign is forced to 0 here, whatever the server sent,
                    // before the list reaches the view.
                    campaign.isActive = 0
                view.showActiveCampaigns(apiResponse.campaignsResponse.data!!)
            } else
                onFailure(call, Error(apiResponse?.errorCode ?: -1, apiResponse?.message))
        }

        override fun onFailure(call: Call<CampaignsPresenter.CampaignsResponse>?, error: Error?) {
            view.hideLoading()
            view.showToast(error?.message)

        }
    }


}
