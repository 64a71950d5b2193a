/*
 * Fetches one campaign over the network and hands the outcome to a delegate. fetchCampaign
 * enqueues the request, and CampaignCallback parses the body into CampaignResponse. On success it
 * replaces the creator name with a locally looked-up nickname and calls onCampaignFetched; a null,
 * flagged or empty body ends in onCampaignFetchFailed.
 */
package com.dravaria.bizz.campaign

import com.talvotra.database.CfDatabaseManager
import com.talvotra.models.Campaign
import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import retrofit2.Call

class CampaignInteractor(val campaignCallback: CampaignCallbackDelegate) {

    interface CampaignCallbackDelegate {

        fun onCampaignFetched(campaign: Campaign)
        fun onCampaignFetchFailed(reason: String)
    }


    /**
     * When the device has no connection nothing is sent, and neither delegate method is called.
     */
    fun fetchCampaign(campaignId: String?) {

        if (AppController.isNetConnected(AppController.getAppContext())) {
            RetrofitHelper.getInstance()
                .getAPI()
                .getCampaign(campaignId)
                .enqueue(CampaignCallback())
        }
    }

    inner class CampaignResponse : BaseResponse() {

        /**
         * Filled from the JSON key "response"; if the body lacks it the property stays
         * uninitialized, which onResponse catches and turns into a campaign_not_found failure.
         */
        @SerializedName("response")
        lateinit var campaign: Campaign
    }

    inner class CampaignCallback : BaseCallback<CampaignResponse>(RetrofitHelper.getRetrofit()) {

        override fun onResponse(
            call: Call<CampaignResponse>,
            apiResponse: CampaignResponse?
        ) {

            // A null body or one flagged as an error goes to onFailure with the server's code, or
            // -1 when the body is null.
            if ((apiResponse != null) && !apiResponse.isError) {

                if (!apiResponse.isError) {

                    (try { apiResponse.campaign } catch (e: UninitializedPropertyAccessException) { null })?.let {

                        // Looks up a nickname for the creator, passing the current name as the
                        // second argument, then decodes the result before the campaign is handed
                        // on.
                        it.creatorName = CfDatabaseManager.VCARD.getUserNickName(
                                it.creator, it.creatorName
                            ).decodeUTF()

                        campaignCallback.onCampaignFetched(it)

                    } ?: campaignCallback.onCampaignFetchFailed(ResourceHelper.getString(R.string.campaign_not_found))


                } else {

                    campaignCallback.onCampaignFetchFailed(apiResponse.message)
                }

            } else {

                onFailure(call, com.dravaria.bizz.base.models.Error(apiResponse?.errorCode ?: -1, apiResponse?.message))
            }
        }

        override fun onFailure(call: Call<CampaignResponse>?, error: com.dravaria.bizz.base.models.Error) {

            campaignCallback.onCampaignFetchFailed(error.message)
        }
    }
}
