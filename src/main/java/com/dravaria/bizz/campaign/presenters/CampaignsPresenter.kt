/*
 * Requests one page of a group's campaigns and shows it, marking each campaign with its creator's
 * locally stored nickname. loadCampaigns reports whether a request was actually sent, so the
 * caller can tell when it was skipped because the device is offline. The file also defines the
 * Gson response wrappers for campaign calls, and ActiveCampaignsPresenter reuses CampaignsResponse
 * from here.
 */
package com.dravaria.bizz.campaign.presenters

import com.talvotra.database.CfDatabaseManager
import com.talvotra.models.Campaign
import com.talvotra.v2.utils.Utils
import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.campaign.views.ICampaignsView
import retrofit2.Call

class CampaignsPresenter : BasePresenter<ICampaignsView>() {

    override fun initViews() {
    }



    /**
     * Returns true once the request is queued. Returns false when offline, without touching the
     * view.
     */
    fun loadCampaigns(groupId: String, pageNo: Int): Boolean {

        if (AppController.isNetConnected(AppController.getAppContext())) {
            view?.showLoading()
            RetrofitHelper.getInstance().api.getAllCampaigns(Utils.getIdFromJid(groupId), 20 , pageNo).enqueue(CampaignsCallback())
            return true
        } else return false

    }

    /**
     * The left toolbar item closes the screen and the right one opens the campaign menu.
     */
    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)

        when (viewId) {
            R.id.iv_partial_tb_left_menu_item -> view?.finish()
            R.id.iv_partial_tb_right_menu_item -> view?.showCampaignMenu()
        }

    }



    inner class CampaignsCallback : BaseCallback<CampaignsResponse>(RetrofitHelper.getRetrofit()) {
        override fun onResponse(call: Call<CampaignsResponse>, apiResponse: CampaignsResponse) {
            // Unlike the other callbacks, the response here is a non-null type, so only the error
            // flag is checked.
            if (!apiResponse.isError) {

                 val campaigns = apiResponse.campaignsResponse.data!!

                for (i in 0 until campaigns.size)
                    // Each creator name is replaced by the result of the local nickname lookup,
                    // given the creator id and the name the server sent, and then decoded with
                    // decodeUTF.
                    campaigns[i].creatorName = CfDatabaseManager.VCARD.getUserNickName(campaigns[i].creator, campaigns[i].creatorName).decodeUTF()


                view?.hideLoading()
                view?.showCampaigns(apiResponse.campaignsResponse)


            } else {
                // On the error path the server message is shown first. onFailure then hides the
                // loader again and shows the server-unreachable error's message as a second toast.
                view?.hideLoading()
                view?.showToast(apiResponse.message)
                onFailure(call, Error.getServerUnreachableError())
            }
        }

        override fun onFailure(call: Call<CampaignsResponse>?, error: Error?) {
            view?.hideLoading()
            view?.showToast(error?.message)
        }
    }



    inner class CreateCampaignResponse : BaseResponse() {
        /**
         * Maps the server's "response" field to a single Campaign; reading it before Gson sets it
         * throws.
         */
        @SerializedName("response")
        lateinit var response: Campaign

    }

    inner class CampaignsResponse : BaseResponse() {
        /**
         * The "response" field holds the paginated campaign list that is read through its data
         * property.
         */
        @SerializedName("response")
        lateinit var campaignsResponse: PaginatedData<ArrayList<Campaign>>
    }




}
