/*
 * Drives the campaign detail screen. Fetching goes through CampaignInteractor, which reports back
 * through onCampaignFetched or onCampaignFetchFailed, and the stored campaign is then rendered by
 * initViews. Deleting and bidding call the API directly and add TASK_CAMPAIGN_ACTION_WIP to
 * TaskStateHelper while the request is in flight; every branch of their callbacks removes it
 * again. A successful bid calls refreshBidders, which loads the top bids for the stored campaign,
 * swaps user ids for display names and passes the list to the view. Every network action is
 * skipped silently when the device is offline.
 */
package com.dravaria.bizz.campaign.presenters

import com.talvotra.database.CfDatabaseManager
import com.talvotra.model.Roster
import com.talvotra.models.Bid
import com.talvotra.models.Campaign
import com.talvotra.utils.SharedPreferenceManager
import com.talvotra.v2.utils.Utils
import com.google.gson.annotations.SerializedName
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.campaign.CampaignInteractor
import com.dravaria.bizz.campaign.views.ICampaignDetailView
import com.dravaria.bizz.helper.TaskStateHelper
import retrofit2.Call

class CampaignDetailPresenter : BasePresenter<ICampaignDetailView>(), CampaignInteractor.CampaignCallbackDelegate {


    /**
     * Both delete and bid register this same task key, so TaskStateHelper cannot tell the two
     * actions apart.
     */
    val TASK_CAMPAIGN_ACTION_WIP = 2
    /**
     * The presenter passes itself as the delegate, so the interactor's results arrive in
     * onCampaignFetched and onCampaignFetchFailed below.
     */
    var campaignInteractor = CampaignInteractor(this)

    /**
     * Nothing is shown until both the view and the campaign are present; onCampaignFetched calls
     * this again after storing the campaign.
     */
    override fun initViews() {
        view?.let {
            campaign?.let {
                view?.showDetail(it)
            }

        }
    }


    /**
     * The left toolbar item closes the screen and the right one opens the options; any other id is
     * handled only by the base class.
     */
    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)

        when (viewId) {
            R.id.iv_partial_tb_left_menu_item -> view?.finish()
            R.id.iv_partial_tb_right_menu_item -> view?.showOptions()
        }
    }



    /**
     * Unlike postBid, no loader is shown here; the outcome is handled by DeleteCampaignCallback.
     */
    fun deleteCampaign(campaignId: String) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            TaskStateHelper.addTask(TASK_CAMPAIGN_ACTION_WIP)
            RetrofitHelper.getInstance().api.deleteCampaign(campaignId).enqueue(DeleteCampaignCallback())
        }
    }


    /**
     * Campaign operations
     */

    var campaign: Campaign? = null

    override fun onCampaignFetched(campaign: Campaign) {
        view?.hideLoading()
        // The campaign is stored before initViews runs, because initViews reads this field and
        // refreshBidders later takes its id.
        this.campaign = campaign
        initViews()
    }

    override fun onCampaignFetchFailed(reason: String) {
        view?.hideLoading()
        view?.showToast(reason)
    }

    fun postBid(amount: Double, campaignId: String) {

        if (AppController.isNetConnected(AppController.getAppContext())) {
            TaskStateHelper.addTask(TASK_CAMPAIGN_ACTION_WIP)
            view?.showLoading()
            // The result is handled by PostBidCallback, which refreshes the bidder list on
            // success.
            RetrofitHelper.getInstance().api.postBid(campaignId, 0, amount).enqueue(PostBidCallback())
        }

    }

    fun refreshBidders() {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            view?.showLoading()
            // This uses the stored campaign, so before a fetch has succeeded the id passed is
            // null.
            RetrofitHelper.getInstance().api.getTopBids(campaign?.id).enqueue(BiddersCallback())
        }

    }


    fun fetchCampaign(campaignId: String?) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            view?.showLoading()
            // The loader shown above is hidden by onCampaignFetched or onCampaignFetchFailed.
            campaignInteractor.fetchCampaign(campaignId)
        }

    }

    /**
     * Callbacks from API
     */


    inner class DeleteCampaignCallback : BaseCallback<BaseResponse>(RetrofitHelper.getRetrofit()) {
        override fun onResponse(call: Call<BaseResponse>, apiResponse: BaseResponse?) {
            // The task is removed before the body is checked; on the error path onFailure removes
            // it again.
            TaskStateHelper.removeTask(TASK_CAMPAIGN_ACTION_WIP)
            if (apiResponse != null && !apiResponse.isError()) {
                view?.notifyDeletionAndExit()
            } else onFailure(call, Error(apiResponse?.getErrorCode() ?: -1, apiResponse?.getMessage()))
        }

        override fun onFailure(call: Call<BaseResponse>?, error: Error?) {
            TaskStateHelper.removeTask(TASK_CAMPAIGN_ACTION_WIP)
            // A fixed string resource is shown here, and the server's error text is not used.
            view?.showToast(R.string.error_cannot_delete_campaign)
        }
    }


    inner class PostBidCallback : BaseCallback<BaseResponse>(RetrofitHelper.getRetrofit()) {


        override fun onResponse(call: Call<BaseResponse>, apiResponse: BaseResponse?) {
            TaskStateHelper.removeTask(TASK_CAMPAIGN_ACTION_WIP)
            view?.hideLoading()
            if (apiResponse != null && !apiResponse.isError()) {

                // refreshBidders shows the loader again right after it was hidden, then shows the
                // server message as a toast.
                refreshBidders()

                view?.showToast(apiResponse.message)
            } else onFailure(call, Error(apiResponse?.getErrorCode() ?: -1, apiResponse?.getMessage()))
        }

        override fun onFailure(call: Call<BaseResponse>?, error: Error?) {
            TaskStateHelper.removeTask(TASK_CAMPAIGN_ACTION_WIP)
            view?.hideLoading()
            view?.showToast(error?.message)
        }
    }


    inner class BiddersCallback : BaseCallback<BiddersCallback.TopBidsResponse>(RetrofitHelper.getRetrofit()) {

        override fun onResponse(call: Call<TopBidsResponse>, apiResponse: TopBidsResponse?) {
            view?.hideLoading()
            if (apiResponse != null && !apiResponse.isError()) {

                val userIds = ArrayList<String?>()
                // The bidders' userName values are gathered as ids for the local nickname lookup
                // below.
                apiResponse.bidders?.let {
                    for (bid in it) userIds.add(bid.userName)
                }

                val vcards = ArrayList<Roster>()

                val rosters:List<Roster> = CfDatabaseManager.VCARD.getRosters(userIds)
                for (roster in rosters) vcards.add(roster)
                // The map is keyed by user id; ids with no stored nickname have no entry.
                val nicknameMapForUserIds:HashMap<String,String> = CfDatabaseManager.VCARD.getNickNameMap(userIds)

                apiResponse.bidders?.let {
                    for (bid:Bid in it) {
                        //replace current user's id with profile name
                        if (Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()) == bid.userName)
                            bid.userName = SharedPreferenceManager.instance.getStringFromPreference("profile_name")
                        else if (nicknameMapForUserIds.get(bid.userName) != null) {
                            bid.userName = nicknameMapForUserIds.get(bid.userName)
                        }
                    }
                }

                // The list is changed in place, so the view receives the bids with names already
                // replaced. It can be null if the response had no bidders.
                view?.updateBidders(apiResponse.bidders)
            } else onFailure(call, Error(apiResponse?.getErrorCode() ?: -1, apiResponse?.getMessage()))
        }

        override fun onFailure(call: Call<TopBidsResponse>?, error: Error?) {
            view?.hideLoading()
            view?.showToast(error?.message)
        }

        inner class TopBidsResponse : BaseResponse() {
            /**
             * The server's "response" field carries the bid list.
             */
            @SerializedName("response")
            var bidders: ArrayList<Bid>? = null
        }
    }

}
