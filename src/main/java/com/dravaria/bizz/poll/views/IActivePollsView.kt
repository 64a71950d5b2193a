/*
 * Declares the callbacks a presenter uses to hand active polls to a list screen and to confirm a
 * deletion it requested.
 */
package com.dravaria.bizz.poll.views

import com.talvotra.models.Poll
import com.dravaria.bizz.base.IBaseView

/**
 * View contract for listing a group's active polls and removing a deleted one.
 */
interface IActivePollsView: IBaseView {
    fun showActivePolls(activePolls: ArrayList<Poll>)

    /**
     * The poll whose deletion the view asked for is gone from the server.
     */
    fun onPollDeleted()
}
