/*
 * Presents the inactive-polls list with the same interactor and callback contract as the active
 * list. It differs only in the list value passed to loadAllPolls and in the view method that
 * receives the result. Deletion shows loading first and hides it when the interactor reports
 * completion or a request failure.
 */
package com.dravaria.bizz.poll.presenters

import com.talvotra.models.Poll
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.poll.interactor.ActiveInactivePollsInteractor
import com.dravaria.bizz.poll.interfaces.ActiveInactivePollCallbacks
import com.dravaria.bizz.poll.views.IInactivePollsView

class InactivePollsPresenter: BasePresenter<IInactivePollsView>(), ActiveInactivePollCallbacks {

    val pollsInteractor: ActiveInactivePollsInteractor = ActiveInactivePollsInteractor(this)

    fun loadPolls(groupId: String){
        // Passes 1 where the active-polls presenter passes 0; this is the only difference between
        // the two list requests.
        pollsInteractor.loadAllPolls(groupId, 1)
    }

    override fun initViews() {

    }

    override fun onPollsLoaded(polls: java.util.ArrayList<Poll>) {
        view.showInactivePolls(polls)
    }

    override fun onPollsLoadFailed(message: String?) {
        view.showToast(message)
    }

    override fun onRequestFailed() {
        view.hideLoading()
        view.hideLoading()
    }

    override fun onActiveInactivePollDeleted() {
        view.hideLoading()
        view.onPollDeleted()
    }

    fun deleteSelectedPoll(pollId: String){
        view.showLoading()
        pollsInteractor.deletePoll(pollId)
    }

}
