/*
 * Callbacks for a single-poll screen: showPolls receives one Poll, and the other methods ask the
 * view to report a vote or deletion, confirm, navigate, share or close.
 */
package com.dravaria.bizz.poll.views

import com.talvotra.models.Poll
import com.dravaria.bizz.base.IBaseView

/**
 * View contract for one poll: showing it, voting, deleting, sharing and opening its comments.
 */
interface IPollDetailView: IBaseView {

    fun showPolls(poll: Poll)

    /**
     * The vote went through.
     *
     * @param answer the chosen option, 1 or 2
     */
    fun onPollAnswered(answer: Int)

    fun onPollDeleted()

    fun confirmDeletePoll()

    fun navigateToComments()

    fun sharePoll()

    fun finish()
}
