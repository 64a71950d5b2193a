package com.dravaria.bizz.poll.interfaces

import com.talvotra.models.Poll

interface ActiveInactivePollCallbacks {

    /**
     * Receives polls typed as the SDK Poll from com.talvotra.models, not this package's model.
     */
    fun onPollsLoaded(polls: ArrayList<Poll>)

    fun onActiveInactivePollDeleted()

    fun onRequestFailed()

    fun onPollsLoadFailed(message: String?)

}
