/*
 * Fetches a group's polls filtered by a status value and deletes polls, then reports the results
 * to an ActiveInactivePollCallbacks listener. Before each request is queued, its kind is stored in
 * pollRequestHandler. The list answer arrives through PollsCallback and the delete answer through
 * PollCallback. The stored kind decides which listener method fires, and is then reset to
 * NO_REQUEST.
 */
package com.dravaria.bizz.poll.interactor

import com.talvotra.models.Poll
import com.talvotra.utils.SharedPreferenceManager
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.AppController
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.poll.PollCallback
import com.dravaria.bizz.poll.PollsCallback
import com.dravaria.bizz.poll.PollsResponse
import com.dravaria.bizz.poll.interfaces.ActiveInactivePollCallbacks

class ActiveInactivePollsInteractor(val callback: ActiveInactivePollCallbacks) : PollCallback.OnPollCallback,
    PollsCallback.OnPollsCallback {

    /**
     * Holds the kind of the latest request sent. A newer request overwrites it, so every response
     * is routed by the most recent request, not by its own.
     */
    var pollRequestHandler = ActiveInactivePollRequestHandler.NO_REQUEST

    var apiHelper: RetrofitHelper = RetrofitHelper.getInstance()

    /**
     * Load the all Polls from the server.
     *
     * @param groupId - jid of the group whose polls to load.
     * @param status the status
     */
    fun loadAllPolls(groupId: String, status: Int) {
        val isConnected = AppController.isNetConnected(AppController.getAppContext())
        // When offline, no request is sent and no listener method is called; only the handler is
        // cleared.
        if (isConnected) {
            pollRequestHandler = ActiveInactivePollRequestHandler.ACTIVE_INACTIVE_POLL_LIST_REQUESTED
            // The group jid is reduced to its id before the call, and status is passed through
            // unchanged.
            apiHelper.getAPI().getActiveInactiveGroupPolls(Utils.getIdFromJid(groupId), status)
                .enqueue(PollsCallback(this))
        } else {
            pollRequestHandler = ActiveInactivePollRequestHandler.NO_REQUEST
        }
    }

    fun deletePoll(pollId: String) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            pollRequestHandler = ActiveInactivePollRequestHandler.ACTIVE_INACTIVE_DELETE_POLL
            // The current user's id, taken from the jid stored in preferences, is sent together
            // with the poll id.
            apiHelper.getAPI().deletePoll(
                Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()),
                pollId
            )
                .enqueue(PollCallback(this))
        } else {
            pollRequestHandler = ActiveInactivePollRequestHandler.NO_REQUEST
            callback.onRequestFailed()
        }
    }

    override fun onPollLoaded(poll: Poll) {
        // For example, if a list request is sent before the delete answers, the handler reads
        // ACTIVE_INACTIVE_POLL_LIST_REQUESTED here. No deletion is reported, and the reset below
        // makes the later list response match no branch.
        if (pollRequestHandler == ActiveInactivePollRequestHandler.ACTIVE_INACTIVE_DELETE_POLL) {
            callback.onActiveInactivePollDeleted()
        }
        pollRequestHandler = ActiveInactivePollRequestHandler.NO_REQUEST
    }

    /**
     * Single-poll failures go to the same listener method as list failures, and pollRequestHandler
     * keeps its value.
     */
    override fun onPollLoadFailed(errorMessage: String?) {
        callback.onPollsLoadFailed(errorMessage)
    }

    override fun onPollsLoaded(pollsResponse: PollsResponse) {
        if (pollRequestHandler == ActiveInactivePollRequestHandler.ACTIVE_INACTIVE_POLL_LIST_REQUESTED) {
            callback.onPollsLoaded(pollsResponse.pollsWrapper.data)
        } else if (pollRequestHandler == ActiveInactivePollRequestHandler.ACTIVE_INACTIVE_DELETE_POLL) {
            callback.onActiveInactivePollDeleted()
        }
        pollRequestHandler = ActiveInactivePollRequestHandler.NO_REQUEST
    }

    override fun onPollsLoadFailed(errorMessage: String?) {
        callback.onPollsLoadFailed(errorMessage)
    }

    /**
     * NO_REQUEST is the idle value, set after each handled response and whenever the device is
     * offline.
     */
    enum class ActiveInactivePollRequestHandler {
        NO_REQUEST, ACTIVE_INACTIVE_POLL_LIST_REQUESTED, ACTIVE_INACTIVE_DELETE_POLL
    }
}
