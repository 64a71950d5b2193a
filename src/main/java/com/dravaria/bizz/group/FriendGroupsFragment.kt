/*
 * Shows the groups of the user whose jid arrives in the hosting activity's "user_jid" intent
 * extra, and lets the viewer join open groups from that list. Setup builds the adapter with an
 * empty list plus the jids of groups already requested in the local database. Each resume asks the
 * group manager for that user's groups, and setFriendGroups hands a result list to the adapter. A
 * join stores the group jid and row position before the helper runs, so the success callback can
 * drop that row and fetch the list again.
 */
package com.dravaria.bizz.group

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.talvotra.database.CfDatabaseManager
import com.talvotra.lib.ZalderioFlyClient
import com.talvotra.model.Vcard
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseFragment
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.group.presenters.FriendsGroupsPresenter
import com.dravaria.bizz.group.views.IFriendsGroupsView

class FriendGroupsFragment : BaseFragment<IFriendsGroupsView, FriendsGroupsPresenter>(),
    OpenGroupHelper.JoinOpenGroupCallback, CommonGroupsAdapter.OpenGroupRequest {
    /**
     * Created in onSetupView; while null, onResume and onJoinGroupSuccess skip the fetch.
     */
    private var zalderioFlyClient: ZalderioFlyClient? = null
    private var commonGroupsAdapter: CommonGroupsAdapter? = null
    private val friendGroupsVH: RecyclerView by lazyBind(R.id.rv_groups)
    private var openGroupHelper: OpenGroupHelper? = null

    /**
     * Jids of groups the local database reports as already requested, passed to the adapter.
     */
    private var requestedJids = ArrayList<String>()
    private var groupJid = ""
    /**
     * Row of the pending join, or -1 when none is pending.
     */
    private var adapterPosition: Int? = -1

    override fun onSetupView(savedInstanceState: Bundle?) {
        friendGroupsVH.layoutManager = LinearLayoutManager(activity)
        zalderioFlyClient = ZalderioFlyClient()

        openGroupHelper = OpenGroupHelper(this)

        val requestedGroups = CfDatabaseManager.GROUP_USER.requestedGroups
        requestedJids = ArrayList()

        for (requestedGroup in requestedGroups) {
            requestedJids.add(requestedGroup.jid)
        }

        // Stays null when the fragment has no context, and every later adapter call is then
        // skipped.
        commonGroupsAdapter = context?.let { CommonGroupsAdapter(it, ArrayList(), requestedJids, false, this) }
        friendGroupsVH.adapter = commonGroupsAdapter
    }

    override fun initPresenter(): FriendsGroupsPresenter {
        return FriendsGroupsPresenter()
    }

    /**
     * Fetches again on every resume, so the list follows changes made while the screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        zalderioFlyClient?.let {
            val cfGroupMgr = it.groupManager

            cfGroupMgr?.getFriendGroups(
                Utils.getIdFromJid(
                    activity?.intent?.getStringExtra(
                        "user_jid"
                    )
                )
            )
        }
    }

    fun setFriendGroups(groupVcards: ArrayList<Vcard>) {
        // Hides the loading indicator that joinOpenGroup shows, since the success path leaves it
        // up until the new list arrives.
        hideLoading()
        commonGroupsAdapter?.updateAdapter(groupVcards)
    }

    override fun joinOpenGroup(groupJid: String, adapterPosition: Int) {
        showLoading()
        openGroupHelper?.joinOpenGroup(groupJid)

        this.groupJid = groupJid
        this.adapterPosition = adapterPosition
    }

    override fun onJoinGroupSuccess() {
        showToast(getString(R.string.msg_joined_success))
        // Removes the row stored by joinOpenGroup, then resets the marker before the list is
        // fetched again.
        adapterPosition?.let {
            commonGroupsAdapter?.removeGroup(it)
        }
        adapterPosition = -1
        zalderioFlyClient?.let {
            val cfGroupMgr = it.groupManager

            cfGroupMgr?.getFriendGroups(
                Utils.getIdFromJid(
                    activity?.intent?.getStringExtra(
                        "user_jid"
                    )
                )
            )
        }
    }

    override fun onJoinGroupFailure() {
        hideLoading()
    }

    fun removeJoinedGroup(groupJid: String?) {
        commonGroupsAdapter?.removeSecureGroup(groupJid = groupJid)
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_groups
    }
}
