/*
 * Loads one poll, votes on an option, or deletes a poll, and reports each result to a
 * PollCallbacks listener. All three answers come back through onPollLoaded, so pollRequestHandler
 * is set before each request is queued. That method reads it to choose onPollLoaded,
 * onPollAnswered or onPollDeleted, and then resets it. When the network check fails, no call is
 * made and onRequestFailed fires.
 */
package com.dravaria.bizz.poll.interactor

import com.talvotra.models.Poll
import com.talvotra.utils.SharedPreferenceManager
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.AppController
import com.dravaria.bizz.base.helpers.RetrofitHelper
import com.dravaria.bizz.poll.PollCallback

class PollDetailInteractor(val callback: PollCallbacks) : PollCallback.OnPollCallback { var apiHelper: RetrofitHelper = RetrofitHelper.getInstance()

    /**
     * Holds the kind of the latest request. A later call overwrites it, so a response is routed by
     * the most recent request.
     */
    var pollRequestHandler = PollRequestHandler.NO_REQUEST

    fun loadPoll(pollId: String) {
        val isConnected = AppController.isNetConnected(AppController.getAppContext())
        if (isConnected) {
            // A single-poll load reuses POLL_LIST_REQUESTED, and onPollLoaded forwards the poll
            // only under that value.
            pollRequestHandler = PollRequestHandler.POLL_LIST_REQUESTED
            apiHelper.getAPI().getPoll(Utils.getIdFromJid(pollId))
                .enqueue(PollCallback(this))
        } else {
            pollRequestHandler = PollRequestHandler.NO_REQUEST
            callback.onRequestFailed()
        }
    }

    fun voteForPollOption(pollId: String?, answer: String) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            pollRequestHandler = PollRequestHandler.VOTE_POLL_REQUESTED
            // The first argument is the literal "0". pollId may be null and is passed on as it is.
            apiHelper.getAPI().votePollOption("0", pollId, answer).enqueue(PollCallback(this))
        } else {
            pollRequestHandler = PollRequestHandler.NO_REQUEST
            callback.onRequestFailed()
        }
    }

    fun deletePoll(pollId: String) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            pollRequestHandler = PollRequestHandler.DELETE_POLL
            // The current user's id comes from the jid stored in preferences.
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
     * For example, if a delete is sent before a vote answers, the handler reads DELETE_POLL. The
     * vote's response then fires onPollDeleted and resets the handler, and the delete's response
     * fires nothing.
     */
    override fun onPollLoaded(poll: Poll) {
        if (pollRequestHandler == PollRequestHandler.POLL_LIST_REQUESTED) {
            callback.onPollLoaded(poll)
        } else if (pollRequestHandler == PollRequestHandler.VOTE_POLL_REQUESTED) {
            callback.onPollAnswered()
        } else if (pollRequestHandler == PollRequestHandler.DELETE_POLL) {
            callback.onPollDeleted()
        }
        pollRequestHandler = PollRequestHandler.NO_REQUEST
    }

    /**
     * Failures of all three requests arrive here, and the handler keeps its value.
     */
    override fun onPollLoadFailed(errorMessage: String?) {
        callback.onPollLoadFailed(errorMessage)
    }

    /**
     * In this class, onRequestFailed is called only when offline, while server failures go to
     * onPollLoadFailed.
     */
    interface PollCallbacks {

        fun onPollLoaded(poll: Poll)

        fun onPollLoadFailed(message: String?)

        fun onRequestFailed()

        fun onPollAnswered()

        fun onPollDeleted()
    }

    enum class PollRequestHandler {
        NO_REQUEST, POLL_LIST_REQUESTED, VOTE_POLL_REQUESTED, DELETE_POLL
    }

}
