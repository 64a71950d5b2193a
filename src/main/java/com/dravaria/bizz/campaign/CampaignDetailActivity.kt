/*
 * Shows one campaign as a list, starting from either a Campaign passed in the intent or an id that
 * the presenter fetches. The presenter is set up in onCreate. It then calls back through the view
 * interface, for example into showDetail, updateBidders, showOptions and notifyDeletionAndExit.
 * showDetail builds a CampaignDetailAdapter and routes its item clicks to like, share and
 * comments. Likes are optimistic: the adapter flips first and LikeCallback flips it back on
 * failure. Leaving by back or by delete hands result extras to the caller.
 */
package com.dravaria.bizz.campaign

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.talvotra.models.Bid
import com.talvotra.models.Campaign
import com.talvotra.v2.utils.LogMessage
import com.talvotra.utils.SharedPreferenceManager
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.campaign.presenters.CampaignDetailPresenter
import com.dravaria.bizz.campaign.views.ICampaignDetailView
import com.dravaria.bizz.comments.CommentsActivity
import com.dravaria.bizz.helper.Logger

import java.util.ArrayList

import retrofit2.Call

class CampaignDetailActivity : BaseActivity<ICampaignDetailView, CampaignDetailPresenter>(), ICampaignDetailView,
    PopupMenu.OnMenuItemClickListener, CampaignDetailAdapter.BidPostListener {

    val rvCampaignDetail: RecyclerView by lazyBind(R.id.rv_campaign_detail)
    private var campaignMenu: PopupMenu? = null
    private var menuIcon: ImageView? = null
    /**
     * Set when a like request is sent and cleared in both LikeCallback paths; while it is set,
     * further like taps are ignored, so requests never overlap.
     */
    private var isLikeUnlikeLocked = false

    companion object {
        val CAMPAIGN: String = "campaign"
        val CAMPAIGN_ID: String = "campaign_id_key"
        val CAMPAIGN_DELETED = "campaign_deletion_key"
        /**
         * Extra key written only by the Activity-based starter and read back in onCreate into
         * mGroupId.
         */
        private var GROUP_ID = "group_id"

        /**
         * Started for result, so the caller receives the CAMPAIGN extra from notifyAndExit or the
         * CAMPAIGN_DELETED extra from notifyDeletionAndExit.
         */
        fun startForResult(context: Activity, mGroupId: String, campaign: Campaign?) {
            val intent = Intent(context, CampaignDetailActivity::class.java)
            intent.putExtra(GROUP_ID, mGroupId)
            intent.putExtra(CAMPAIGN, campaign)
            context.startActivityForResult(intent, 4)
        }

        /**
         * Uses plain startActivity, so no result reaches the caller; only the id is passed, so
         * onCreate takes the fetch branch.
         */
        fun startForResult(context: Context, campaignId: String) {
            val intent = Intent(context, CampaignDetailActivity::class.java)
            intent.putExtra(CAMPAIGN_ID, campaignId)
            context.startActivity(intent)
        }
    }

    private var mCampaignId: String? = null
    private var mCampaign: Campaign? = null
    private var mGroupId: String? = null
    var mAdapter: CampaignDetailAdapter? = null

    override fun initPresenter(): CampaignDetailPresenter {
        return CampaignDetailPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_campaign_detail)
        // The safe cast gives null when the extra is absent or not a Campaign, which makes the id
        // branch below apply.
        mCampaign = intent.getSerializableExtra(CAMPAIGN) as? Campaign
        mCampaignId = intent.getStringExtra(CAMPAIGN_ID)

        setupToolbar()
        rvCampaignDetail.setLayoutManager(LinearLayoutManager(this))

        mGroupId = intent.getStringExtra(GROUP_ID)

        // A passed Campaign wins over an id if both exist; with neither, the AssertionError aborts
        // creation. initViews runs after either branch.
        when {
            mCampaign != null -> mPresenter.campaign = mCampaign
            mCampaignId != null -> mPresenter.fetchCampaign(mCampaignId)
            else -> throw AssertionError("No campaign/campaign id present")
        }

        mPresenter.initViews()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tb_campaign_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        val title = findViewById<TextView>(R.id.tv_partial_tb_title)
        title.text = ResourceHelper.getString(R.string.title_campaign)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        val rightMenuItem = findViewById<TextView>(R.id.tv_partial_tb_right_menu_item)
        menuIcon = findViewById(R.id.iv_partial_tb_right_menu_item)
        // In the fetch path the presenter may not hold a campaign yet, so showDetail calls this
        // again; the method only ever makes the icon visible and never hides it.
        refreshMenuIcon()
        menuIcon?.setImageResource(R.drawable.ic_menu_more)
        menuIcon?.setPadding(10, 10, 10, 10)
        rightMenuItem.visibility = View.GONE
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)

        addViewClickListener(backIcon, menuIcon)
    }

    private fun refreshMenuIcon() {
        // Only the creator sees the menu: the id part of the stored JID is compared with
        // campaign.creator.
        val myJid = SharedPreferenceManager.instance.getUserJidFromPreference()
        val id = Utils.getIdFromJid(myJid)
        val campaign = mPresenter.campaign
        if (id == campaign?.creator) menuIcon?.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the adapter on every call; the third argument marks whether the current user
     * created the campaign. refreshBidders then loads bids, which arrive through updateBidders.
     */
    override fun showDetail(campaign: Campaign) {
        refreshMenuIcon()
        val myJid = SharedPreferenceManager.instance.getUserJidFromPreference()
        mAdapter = CampaignDetailAdapter(
            this,
            campaign,
            Utils.getIdFromJid(myJid) == campaign.creator
        )
        rvCampaignDetail.adapter = mAdapter
        mAdapter?.onItemClick { _, view ->
            if (view.id == R.id.ll_like_campaign) {
                likeUnlikeCampaign(campaign.id)
            } else if (view.id == R.id.ll_share_campaign) {
                shareCampaign()
            } else if (view.id == R.id.ll_comment_preview || view.id == R.id.ll_comment_campaign) {
                CommentsActivity.startForResult(this@CampaignDetailActivity, campaign)
            }
        }
        mAdapter?.mBidPostCallback = this
        mPresenter.refreshBidders()
    }

    private fun shareCampaign() {
        if (mPresenter.campaign != null) {
            // Image value, a blank line, then the decoded description: image "a.jpg" and
            // description "Hi" give "a.jpg\n\nHi".
            val shareText =
                "${mPresenter.campaign?.image}\n\n${
                mPresenter.campaign?.description?.decodeUTF()}"
            com.dravaria.bizz.utils.Utils.shareText(
                this@CampaignDetailActivity,
                shareText
            )
        }
    }

    private fun likeUnlikeCampaign(id: String?) {
        if (isLikeUnlikeLocked) {
            return
        }
        if (AppController.isNetConnected(AppController.getAppContext()) && id != null) {
            isLikeUnlikeLocked = true
            // Flips the current state: isLiked 1 becomes 0, while 0 or null becomes 1. The adapter
            // shows the new state before the server answers.
            val status = if (mPresenter.campaign?.isLiked == 1) 0 else 1
            mAdapter?.toggleLikeStatus(status)
            RetrofitHelper.getInstance().getAPI().likeCampaign(1, id)
                .enqueue(LikeCallback(id, status))
        } else {
            showToast(R.string.msg_no_internet)
        }
    }

    /**
     * Inner so it can clear the activity's lock and reach its adapter.
     */
    inner class LikeCallback(val id: String, private val newStatus: Int) :
        BaseCallback<BaseResponse>(RetrofitHelper.getRetrofit()) {

        override fun onResponse(call: Call<BaseResponse>, apiResponse: BaseResponse?) {
            isLikeUnlikeLocked = false
            // A null body and an error body both go through onFailure, with code -1 when there is
            // no body, so the revert happens in one place.
            if (apiResponse == null || apiResponse.isError())
                onFailure(
                    call, Error(
                        apiResponse?.getErrorCode() ?: -1,
                        apiResponse?.getMessage()
                    )
                )
            else
                Logger.i("Campaign liked")
        }

        override fun onFailure(call: Call<BaseResponse>?, error: Error?) {
            isLikeUnlikeLocked = false
            // Undoes the optimistic toggle: a request for newStatus 1 restores 0, and any other
            // value restores 1.
            val requestState = if (newStatus == 1) 0 else 1
            mAdapter?.toggleLikeStatus(requestState)
            showToast(error?.getMessage())
        }

    }

    override fun onPostBid(amount: Double, campaign: Campaign) {
        mPresenter.postBid(amount, campaign.id)
    }

    /**
     * Validation messages from the adapter's bid input are shown as a toast.
     */
    override fun onBidValidationError(error: String) = showToast(error)

    override fun showOptions() {
        // The popup is anchored to the toolbar's right icon, which only the creator can see.
        campaignMenu = PopupMenu(this, menuIcon)
        campaignMenu?.inflate(R.menu.menu_campaign_options)
        campaignMenu?.show()
        campaignMenu?.setOnMenuItemClickListener(this)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returns true for every item, consuming the click; only the delete action does anything.
        if (item?.itemId == R.id.action_delete) confirmAndDeleteCampaign()
        return true
    }

    override fun confirmAndDeleteCampaign() {
        com.dravaria.bizz.utils.Utils.promptUser(
            this, getString(R.string.title_delete_campaign),
            getString(R.string.message_delete_campaign_content),
            getString(R.string.action_delete), getString(R.string.action_cancel)
        ) { _: DialogInterface, i: Int ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    try {
                        // The loading indicator stays up until notifyDeletionAndExit hides it.
                        showLoading()
                        // Uses the presenter's campaign, which is also present in the id-only
                        // path once the details have loaded.
                        mPresenter.campaign?.let {
                            mPresenter.deleteCampaign(it.id)
                        }
                    } catch (ex: Exception) {
                        LogMessage.e(ex)
                    }
                }
            }
        }
    }

    override fun notifyDeletionAndExit() {
        hideLoading()
        val intent = Intent()
        intent.putExtra(CAMPAIGN_DELETED, true)
        // The id comes from the Campaign passed in the intent, not from the presenter.
        intent.putExtra(CAMPAIGN_ID, mCampaign?.id)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun notifyAndExit() {
        val intent = Intent()
        // The adapter's campaign carries the like, bid and comment-count changes made here; it is
        // null if showDetail never ran.
        intent.putExtra(CAMPAIGN, mAdapter?.campaign)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Back always finishes with RESULT_OK and the current campaign.
     */
    override fun onBackPressed() = notifyAndExit()

    override fun updateBidders(bids: ArrayList<Bid>?) {
        // Mutates the adapter's campaign in place, then redraws the whole list.
        mAdapter?.campaign?.bids = bids
        mAdapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // Receives clicks on the back and menu icons registered in setupToolbar and hands the view
        // id to the presenter.
        mPresenter.onViewClicked(v!!.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK with request code 8 updates the comment count.
        if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            // Falls back to the current count when the extra is missing, and to 0 when there is no
            // data or no campaign.
            mAdapter?.campaign?.totalComments = (
                data?.getIntExtra(
                    CommentsActivity.COMMENTS_COUNT,
                    mAdapter?.campaign?.totalComments ?: 0
                ) ?: 0
            )
            mAdapter?.notifyDataSetChanged()
        }
    }
}
