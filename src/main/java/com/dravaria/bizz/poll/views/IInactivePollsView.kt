/*
 * Callbacks for an inactive-polls screen: one hands over the whole list at once, the other reports
 * that a requested deletion finished.
 */
package com.dravaria.bizz.poll.views

import com.talvotra.models.Poll
import com.dravaria.bizz.base.IBaseView

/**
 * View contract for listing a group's polls that are no longer active.
 */
interface IInactivePollsView: IBaseView {
    fun showInactivePolls(inactivePolls: ArrayList<Poll>)

    /**
     * The poll whose deletion the view asked for is gone from the server.
     */
    fun onPollDeleted()
}
