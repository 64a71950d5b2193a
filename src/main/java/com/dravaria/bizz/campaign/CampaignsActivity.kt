/*
 * Shows a group's campaigns as a paged list and keeps each row in step with the screens it opens.
 * onCreate wires the adapter, the empty view and the scroll listener, then asks the presenter for
 * page 1. The presenter answers through showCampaigns, which replaces the rows for the first page
 * and appends the rows of later pages. Row taps are routed by the tapped child view's id, and
 * onActivityResult folds what the opened screens return back into the adapter. The adapter's
 * lockedCampaigns set is shared by likeUnlikeCampaign and LikeCallback, so each campaign has at
 * most one like request pending.
 */
package com.dravaria.bizz.campaign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.talvotra.database.CfDatabaseManager
import com.talvotra.models.Campaign
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.BaseCallback
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.adapters.Pagination
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.setEmptyView
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.base.models.BaseResponse
import com.dravaria.bizz.base.models.Error
import com.dravaria.bizz.campaign.presenters.CampaignsPresenter
import com.dravaria.bizz.campaign.views.ICampaignsView
import com.dravaria.bizz.comments.CommentsActivity
import com.dravaria.bizz.utils.Utils
import com.dravaria.bizz.views.EmptyView

import retrofit2.Call

/**
 * A group's campaigns, loaded a page at a time as the list scrolls. Rows can be liked, shared and
 * commented on, and open the campaign's detail screen, whose result is applied to the row. The
 * toolbar menu leads to the user's own campaigns and to a new one.
 */
class CampaignsActivity : BaseActivity<ICampaignsView, CampaignsPresenter>(), ICampaignsView {

    companion object {
        /**
         * Extra key under which start passes the group jid; onCreate reads it back with the same
         * constant.
         */
        private const val GROUP_ID = "group_id"

        /**
         * The jid must be present, since onCreate stores it in a non-null lateinit property.
         */
        fun start(activity: Activity, groupJid: String) {
            activity.startActivity(Intent(activity, CampaignsActivity::class.java).putExtra(GROUP_ID, groupJid))
        }
    }

    private val rvCampaigns: RecyclerView by lazyBind(R.id.rv_campaigns)
    private val evCampaigns: EmptyView by lazyBind(R.id.ev_campaigns)

    /**
     * Group jid from the intent. It is used for every page request, for the menu's role check and
     * for the screens opened from a row.
     */
    private lateinit var mGroupJid: String
    private lateinit var mAdapter: CampaignsAdapter

    /**
     * Pages are numbered from 1; one more page is allowed each time the server reports there is
     * one.
     */
    private val pagination = Pagination { page -> mPresenter.loadCampaigns(mGroupJid, page) }

    override fun initPresenter(): CampaignsPresenter {
        return CampaignsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_campaigns)
        mGroupJid = intent.getStringExtra(GROUP_ID)
        setupToolbar()

        mAdapter = CampaignsAdapter(this, false)
        // Holders read the callback when they are built, so it is set before the first rows.
        mAdapter.onItemClick { position, view ->
            if (position != RecyclerView.NO_POSITION) onCampaignClicked(mAdapter.getItem(position)!!, view)
        }
        rvCampaigns.layoutManager = LinearLayoutManager(this)
        rvCampaigns.adapter = mAdapter
        // Message shown in place of the list while the adapter has no rows.
        evCampaigns.setText(getString(R.string.msg_no_campaigns_here))
        mAdapter.setEmptyView(evCampaigns)

        // The list starts at page 1 with one known page. showCampaigns raises the total by one
        // each time the server reports a next page, so scrolling asks only for the page after the
        // last one loaded.
        pagination.setPageIndex(1)
        pagination.setTotalPages(1)
        rvCampaigns.addOnScrollListener(pagination)
        // The first page is requested here directly, not through the scroll listener. A false
        // return is reported to the user as no connection.
        if (!mPresenter.loadCampaigns(mGroupJid, 1)) showToast(R.string.msg_no_internet)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tb_campaigns))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<TextView>(R.id.tv_partial_tb_title).setText(R.string.title_campaigns)
        val backIcon = findViewById<ImageView>(R.id.iv_partial_tb_left_menu_item)
        backIcon.setImageResource(R.drawable.ic_arrow_back_white_vector)
        val menuIcon = findViewById<ImageView>(R.id.iv_partial_tb_right_menu_item)
        menuIcon.setImageResource(R.drawable.ic_menu_more)
        menuIcon.visibility = View.VISIBLE
        // Both icons hand their clicks to onClick, which passes only the view id on to the
        // presenter.
        addViewClickListener(backIcon, menuIcon)
    }

    override fun onClick(v: View) {
        mPresenter.onViewClicked(v.id)
    }

    private fun onCampaignClicked(campaign: Campaign, view: View) {
        // The adapter reports which child view of the row was tapped. The like, share and comment
        // views each get their own action, and any other part of the row opens the detail screen.
        when (view.id) {
            R.id.ll_like_campaign -> likeUnlikeCampaign(campaign)
            // The same text as the detail screen shares: the media URL, a blank line, the text.
            R.id.ll_share_campaign -> Utils.shareText(this, "${campaign.image}\n\n${campaign.description?.decodeUTF()}")
            // Both the comment button and the comment preview open the comments screen; its result
            // is applied in onActivityResult.
            R.id.ll_comment_campaign, R.id.ll_comment_preview -> CommentsActivity.startForResult(this, campaign)
            else -> CampaignDetailActivity.startForResult(this, mGroupJid, campaign)
        }
    }

    override fun showCampaigns(campaigns: PaginatedData<ArrayList<Campaign>>) {
        // A page number of 1 or less replaces the list, so a reload from the start never
        // duplicates rows; later pages are appended.
        if (campaigns.currentPage <= 1) mAdapter.setCampaigns(campaigns.data)
        else mAdapter.addCampaigns(campaigns.data)
        // Example: the server answers page 2 and reports a next page, so the total becomes 3 and
        // scrolling may load page 3. With no next page the total stays at 2 and nothing more is
        // requested.
        if (campaigns.hasNextPage()) pagination.setTotalPages(campaigns.currentPage + 1)
    }

    /**
     * Offers the user's own campaigns and, to the group's owner and admins, a new campaign.
     */
    override fun showCampaignMenu() {
        // The menu is built anew on each tap and anchored to the right toolbar icon, so the create
        // entry reflects the user's role at that moment.
        val menu = PopupMenu(this, findViewById(R.id.iv_partial_tb_right_menu_item))
        if (CfDatabaseManager.GROUP_USER.isGroupOwner(mGroupJid) || CfDatabaseManager.GROUP_USER.isGroupAdmin(mGroupJid)) {
            menu.menu.add(Menu.NONE, R.id.action_create_campaign, Menu.NONE, R.string.title_create_campaign)
        }
        menu.menu.add(Menu.NONE, R.id.action_my_campaigns, Menu.NONE, R.string.title_my_campaigns)
        menu.setOnMenuItemClickListener {
            // Any item other than create is treated as "my campaigns", which opens for the same
            // group.
            if (it.itemId == R.id.action_create_campaign) navigateToCreateCampaign() else MyCampaignsActivity.start(this, mGroupJid)
            // Returning true marks the click as handled.
            true
        }
        menu.show()
    }

    override fun navigateToCreateCampaign() {
        // The created campaign comes back through onActivityResult under request code 5 and is
        // added to the list.
        CreateCampaignActivity.startForResult(this, mGroupJid)
    }

    /**
     * The row shows the new state at once; taps on the campaign are ignored until the server has
     * answered, and a failure restores the old state.
     */
    private fun likeUnlikeCampaign(campaign: Campaign) {
        if (mAdapter.lockedCampaigns.contains(campaign.id)) {
            return
        }
        if (AppController.isNetConnected(AppController.getAppContext())) {
            // The campaign is locked before the row changes, so a second tap during the request is
            // dropped by the check above.
            mAdapter.lockedCampaigns.add(campaign.id)
            // Only isLiked == 1 counts as liked. Example: 1 gives a new status of 0, while 0 or
            // any other value gives 1.
            val status = if (campaign.isLiked == 1) 0 else 1
            mAdapter.toggleLikeStatus(campaign.id, status)
            // Only the campaign id is sent. LikeCallback keeps the id and the new status so it can
            // unlock the row or undo the change.
            RetrofitHelper.getInstance().api.likeCampaign(1, campaign.id).enqueue(LikeCallback(campaign.id, status))
        } else {
            showToast(R.string.msg_no_internet)
        }
    }

    /**
     * An inner class, so it can reach the adapter. Every outcome removes the lock.
     */
    inner class LikeCallback(private val id: String, private val newStatus: Int) :
        BaseCallback<BaseResponse>(RetrofitHelper.getRetrofit()) {

        override fun onResponse(call: Call<BaseResponse>, apiResponse: BaseResponse?) {
            // A missing body or an error flag takes the failure path, with code -1 when the
            // response gives none, so the same rollback runs.
            if (apiResponse == null || apiResponse.isError)
                onFailure(call, Error(apiResponse?.errorCode ?: -1, apiResponse?.message))
            else
                mAdapter.lockedCampaigns.remove(id)
        }

        /**
         * Unlocks the campaign, then sets the row to the opposite of the status that was sent.
         * Example: newStatus 1 restores 0.
         */
        override fun onFailure(call: Call<BaseResponse>?, error: Error?) {
            mAdapter.lockedCampaigns.remove(id)
            mAdapter.toggleLikeStatus(id, if (newStatus == 1) 0 else 1)
            showToast(error?.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only accepted results that carry data are applied; a cancelled screen changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            // The safe cast ignores a missing extra or one that is not a Campaign.
            5 -> (data.getSerializableExtra(CreateCampaignActivity.CAMPAIGN) as? Campaign)?.let { mAdapter.addNewCampaign(it) }
            // Detail screen: the campaign was deleted, or comes back with its likes, bids and
            // comment count as changed there.
            4 -> if (data.getBooleanExtra(CampaignDetailActivity.CAMPAIGN_DELETED, false))
                // A deletion needs only the campaign id.
                mAdapter.delete(data.getStringExtra(CampaignDetailActivity.CAMPAIGN_ID))
            else
                (data.getSerializableExtra(CampaignDetailActivity.CAMPAIGN) as? Campaign)?.let { mAdapter.update(it) }
            // Comments screen: the campaign's comment count now.
            8 -> mAdapter.getCampaign(data.getStringExtra(CommentsActivity.ENTITIY_ID))?.let {
                // If the count extra is absent, the current count is kept as the default.
                it.totalComments = data.getIntExtra(CommentsActivity.COMMENTS_COUNT, it.totalComments)
                // The count is set on the adapter's own campaign object, and update then
                // re-renders the row.
                mAdapter.update(it)
            }
        }
    }
}
