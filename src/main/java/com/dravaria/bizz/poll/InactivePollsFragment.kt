/*
 * Shows ended polls in a RecyclerView through the shared PollsAdapter. The presenter loads them
 * using the group extra of the host activity and hands them back through showInactivePolls, which
 * replaces the adapter's list. The empty view gets its message before it is attached to the
 * adapter. After a deletion, the list is loaded again from the presenter rather than having a row
 * removed.
 */
package com.dravaria.bizz.poll

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.talvotra.models.Poll
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseFragment
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.setEmptyView
import com.dravaria.bizz.poll.presenters.InactivePollsPresenter
import com.dravaria.bizz.poll.views.IInactivePollsView
import com.dravaria.bizz.views.EmptyView

/**
 * Lists the user's polls of a group that have ended, with their final results; the group is read
 * from the host activity's intent, as ActivePollsFragment does. Rows of ended polls offer no
 * actions (votes, comments, deleting).
 */
class InactivePollsFragment : BaseFragment<IInactivePollsView, InactivePollsPresenter>(), IInactivePollsView,
    PollsAdapter.OnPollOptionSelected {

    private val rvInactivePolls by lazyBind<RecyclerView>(R.id.rv_inactive_polls)
    /**
     * Assigned in onSetupView before loadPolls runs, so showInactivePolls must not be called
     * before the view is set up.
     */
    private lateinit var mAdapter: PollsAdapter

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_inactive_polls
    }

    override fun initPresenter(): InactivePollsPresenter {
        return InactivePollsPresenter()
    }

    override fun onSetupView(savedInstanceState: Bundle?) {
        rvInactivePolls.layoutManager = LinearLayoutManager(activity)
        mAdapter = PollsAdapter(activity!!, true, this, false)
        rvInactivePolls.adapter = mAdapter
        val emptyView = findViewById<EmptyView>(R.id.ev_inactive_poll)
        emptyView.setText(getString(R.string.msg_no_inactive_poll_found))
        mAdapter.setEmptyView(emptyView)
        loadPolls()
    }

    private fun loadPolls() {
        // Needs the fragment to be attached; the group comes from the host's intent, not from
        // fragment arguments.
        mPresenter.loadPolls(activity!!.intent.getStringExtra("group_id"))
    }

    override fun showInactivePolls(inactivePolls: ArrayList<Poll>) {
        mAdapter.setPolls(inactivePolls)
    }

    override fun onPollOptionSelected(pollId: String, answer: String, selectedPosition: Int, selectedAnswer: Int) {
    }

    override fun onPollDeleteOptionSelected(pollId: String, selectedPosition: Int) {
    }

    override fun onPollDeleted() {
        // A full reload, so the list matches the server after the deletion.
        loadPolls()
    }
}
