/*
 * Shows a group's active polls in a RecyclerView and loads them through the presenter, using a
 * group id read from the host activity's intent. showActivePolls keeps the delivered list and
 * hands it to the adapter, and an adapter observer shows the empty view whenever the adapter has
 * no items. Deleting takes two steps. A confirmation dialog records the row position and asks the
 * presenter to delete the poll. onPollDeleted then removes that position from the kept list,
 * re-sends the list and clears the position.
 */
package com.dravaria.bizz.poll

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.talvotra.models.Poll
import com.talvotra.v2.utils.LogMessage
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BaseFragment
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.comments.CommentsActivity
import com.dravaria.bizz.poll.presenters.ActivePollsPresenter
import com.dravaria.bizz.poll.views.IActivePollsView
import com.dravaria.bizz.utils.Utils
import com.dravaria.bizz.views.EmptyView

import java.util.ArrayList

class ActivePollsFragment : BaseFragment<IActivePollsView, ActivePollsPresenter>(), IActivePollsView, PollsAdapter.OnPollOptionSelected {
    override fun onPollOptionSelected(pollId: String, answer: String, selectedPosition: Int, selectedAnswer: Int) {
        // no action on option selection in this list
    }

    private lateinit var mActivePollsAdapter: PollsAdapter
    private lateinit var pollsList: ArrayList<Poll>

    val rvActivePolls by lazyBind<RecyclerView>(R.id.rv_active_polls)
    private var emptyView: EmptyView? = null
    /**
     * A value of -1 means no delete is pending. It is set just before a delete request and reset
     * by onPollDeleted.
     */
    var selectedPosition: Int = -1
    /**
     * This is the intent extra key for the group id. getStringExtra returns null when the extra is
     * missing, and that null is passed on to loadPolls.
     */
    private val GROUP_ID = "group_id"

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_active_polls
    }

    override fun onSetupView(savedInstanceState: Bundle?) {
        rvActivePolls.layoutManager = LinearLayoutManager(activity)
        emptyView = findViewById(R.id.ev_active_poll)
        emptyView?.setText(getString(R.string.msg_no_active_poll_found))
        emptyView?.setSubText(getString(R.string.msg_create_poll))
        mActivePollsAdapter = PollsAdapter(activity!!, true, this, true)
        rvActivePolls.adapter = mActivePollsAdapter
        val groupId = activity!!.intent.getStringExtra(GROUP_ID)
        mPresenter.loadPolls(groupId)
        // Only onChanged is overridden, so the empty view follows full data-set notifications,
        // while range notifications such as item removals leave it as it was.
        mActivePollsAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()

                val count = mActivePollsAdapter.itemCount
                if (mActivePollsAdapter.itemCount > 0) emptyView?.visibility = View.GONE else emptyView?.visibility = View.VISIBLE
            }
        })
    }

    override fun initPresenter(): ActivePollsPresenter {
        return ActivePollsPresenter()
    }

    override fun showActivePolls(activePolls: ArrayList<Poll>) {
        // The same list object is kept so that onPollDeleted can remove entries from it by
        // position.
        pollsList = activePolls
        mActivePollsAdapter.setPolls(pollsList)
        // The click handler is set again on every delivery. Only taps on the comments layout act,
        // opening comments for the poll at the tapped position.
        mActivePollsAdapter.onItemClick { position, view ->
            when (view.id) {
                R.id.layout_comments -> {
                    activity!!.let { act ->
                        CommentsActivity.startForResult(act, mActivePollsAdapter.getItem(position)!!)
                    }
                }
            }
        }
    }

    /**
     * Only the positive button starts a delete, so cancelling leaves selectedPosition unchanged.
     */
    override fun onPollDeleteOptionSelected(pollId: String, selectedPosition: Int) {
        Utils.promptUser(activity, getString(R.string.title_delete_poll),
                getString(R.string.message_delete_poll_content),
                getString(R.string.action_delete), getString(R.string.action_cancel),
            DialogInterface.OnClickListener { dialog, position ->
                if (position == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        // The position is stored before the request so that onPollDeleted knows
                        // which row to drop; for example, confirming row 2 later removes index 2
                        // from pollsList.
                        this.selectedPosition = selectedPosition
                        mPresenter.deleteSelectedPoll(pollId)

                    } catch (e: Exception) {
                        LogMessage.e(e)
                    }
                }
            })
    }

    /**
     * Requires a delete to be pending: removeAt(-1) throws. The adapter keeps its own copy of the
     * list, so it is given the list again.
     */
    override fun onPollDeleted() {
        pollsList.removeAt(selectedPosition)
        mActivePollsAdapter.setPolls(pollsList)
        // This marks no delete as pending until the next confirmation.
        selectedPosition = -1
    }

 
}
