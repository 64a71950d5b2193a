package com.dravaria.bizz.poll.interactor

import com.talvotra.models.Poll
import com.talvotra.utils.SharedPreferenceManager
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.AppController
import com.dravaria.bizz.base.PaginatedData
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.poll.PollCallback
import com.dravaria.bizz.poll.PollsCallback
import com.dravaria.bizz.poll.PollsResponse

/**
 * Handles paged poll lists, votes and deletes. A list response comes through PollsCallback and a
 * vote or delete through PollCallback, which pollRequestHandler routes.
 */
class PollsInteractor(val callback: PollCallbacks) : PollsCallback.OnPollsCallback,
    PollCallback.OnPollCallback {

    var pollRequestHandler = PollRequestHandler.NO_REQUEST

    var apiHelper: RetrofitHelper = RetrofitHelper.getInstance()

    /**
     * Load the all Polls from the server.
     *
     * @param groupId - jid of the group whose polls to load.
     * @param pageNo - pageNo for which the polls to load.
     * @return status of whether the load started or not.
     */
    fun loadAllPolls(groupId: String, pageNo: Int): Boolean {
        val isConnected = AppController.isNetConnected(AppController.getAppContext())
        var isLoadStarted = false
        if (isConnected) {
            pollRequestHandler = PollRequestHandler.POLL_LIST_REQUESTED
            // The page size is fixed at 30, so pageNo counts pages of 30 polls.
            apiHelper.getAPI().getGroupPolls(Utils.getIdFromJid(groupId), 30, pageNo)
                .enqueue(PollsCallback(this))
            isLoadStarted = true
        } else {
            pollRequestHandler = PollRequestHandler.NO_REQUEST
            callback.onRequestFailed()
        }
        return isLoadStarted
    }

    fun voteForPollOption(pollId: String, answer: String) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            pollRequestHandler = PollRequestHandler.VOTE_POLL_REQUESTED
            apiHelper.getAPI().votePollOption("0", pollId, answer).enqueue(PollCallback(this))
        } else {
            pollRequestHandler = PollRequestHandler.NO_REQUEST
            callback.onRequestFailed()
        }
    }

    fun deletePoll(pollId: String) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            pollRequestHandler = PollRequestHandler.DELETE_POLL
            apiHelper.getAPI().deletePoll(
                Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()),
                pollId
            )
                .enqueue(PollCallback(this))
        } else {
            pollRequestHandler = PollRequestHandler.NO_REQUEST
            callback.onRequestFailed()
        }
    }


    /**
     * Only list requests answer through PollsCallback, so the page is always passed on. A vote or
     * delete still in flight keeps its handler for its own response.
     */
    override fun onPollsLoaded(pollsResponse: PollsResponse) {
        callback.onPollsLoaded(pollsResponse.pollsWrapper)
        if (pollRequestHandler == PollRequestHandler.POLL_LIST_REQUESTED) {
            pollRequestHandler = PollRequestHandler.NO_REQUEST
        }
    }

    override fun onPollsLoadFailed(errorMessage: String?) {
        callback.onPollsLoadFailed(errorMessage)
    }

    /**
     * A single-poll response never completes a list load. If the handler is POLL_LIST_REQUESTED,
     * nothing is called but the handler is still reset.
     */
    override fun onPollLoaded(poll: Poll) {
        if (pollRequestHandler == PollRequestHandler.VOTE_POLL_REQUESTED) {
            callback.onPollAnswered()
        } else if (pollRequestHandler == PollRequestHandler.DELETE_POLL) {
            callback.onPollDeleted()
        }
        pollRequestHandler = PollRequestHandler.NO_REQUEST
    }

    /**
     * Single-poll failures go to the same onPollsLoadFailed as list failures, so the callback
     * cannot tell which request failed. The handler is not reset.
     */
    override fun onPollLoadFailed(errorMessage: String?) {
        callback.onPollsLoadFailed(errorMessage)
    }


    interface PollCallbacks {

        fun onPollsLoaded(polls: PaginatedData<ArrayList<Poll>>)

        fun onPollsLoadFailed(message: String?)

        fun onRequestFailed()

        fun onPollAnswered()

        fun onPollDeleted()
    }

    enum class PollRequestHandler {
        NO_REQUEST, POLL_LIST_REQUESTED, VOTE_POLL_REQUESTED, DELETE_POLL
    }

}
