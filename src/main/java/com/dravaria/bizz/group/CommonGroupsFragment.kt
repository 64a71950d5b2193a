/*
 * Lists the groups the current user shares with the user named by the activity's "user_jid" extra.
 * Setup builds the adapter in common mode and seeds it with the jids of already requested groups
 * from the database. Every resume asks the group manager for the common groups again. The results
 * arrive through setFriendCommonGroups, which replaces the adapter's list.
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
import com.dravaria.bizz.group.presenters.CommonGroupsPresenter
import com.dravaria.bizz.group.views.ICommonGroupsView

class CommonGroupsFragment : BaseFragment<ICommonGroupsView, CommonGroupsPresenter>(),
        ICommonGroupsView, CommonGroupsAdapter.OpenGroupRequest {

    private var zalderioFlyClient: ZalderioFlyClient? = null

    private val commonGroupsVH by lazyBind<RecyclerView>(R.id.rv_groups)

    private var commonGroupsAdapter: CommonGroupsAdapter? = null

    private var requestedJids = arrayListOf<String>()

    override fun getContentLayoutRes()= R.layout.fragment_groups

    override fun onSetupView(savedInstanceState: Bundle?) {


        commonGroupsVH.layoutManager=LinearLayoutManager(activity)

        zalderioFlyClient = ZalderioFlyClient()

        // The same list object is handed to the adapter, so any jids the adapter adds also appear
        // here.
        requestedJids = arrayListOf()
        CfDatabaseManager.GROUP_USER.requestedGroups.forEach {
            this.requestedJids.add(it.jid)
        }

        // If there is no context, no adapter is made and setFriendCommonGroups has no effect.
        // Passing true keeps every join button hidden.
        commonGroupsAdapter = context?.let { CommonGroupsAdapter(it, ArrayList(),
                requestedJids, true, this) }


        commonGroupsVH.adapter=commonGroupsAdapter

    }

    override fun initPresenter(): CommonGroupsPresenter = CommonGroupsPresenter()

    override fun onResume() {
        super.onResume()
        val userJid: String? = activity?.intent?.getStringExtra("user_jid")
        // The user jid is reduced to its id before the request.
        zalderioFlyClient?.groupManager?.getCommonUserGroups(Utils.getIdFromJid(userJid))

    }

    fun setFriendCommonGroups(groupVcards: ArrayList<Vcard>) {
        commonGroupsAdapter?.updateAdapter(groupVcards)
    }

    override fun joinOpenGroup(groupJid: String, adapterPosition: Int) {

    }


}
