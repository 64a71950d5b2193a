/*
 * Presents the active-polls list. It owns an interactor that reports back to it, sends load and
 * delete requests to that interactor, and turns each callback into a view update: showing the
 * list, showing a toast, or hiding the loading indicator.
 */
package com.dravaria.bizz.poll.presenters

import com.talvotra.models.Poll
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.poll.interactor.ActiveInactivePollsInteractor
import com.dravaria.bizz.poll.interfaces.ActiveInactivePollCallbacks
import com.dravaria.bizz.poll.views.IActivePollsView

class ActivePollsPresenter: BasePresenter<IActivePollsView>(), ActiveInactivePollCallbacks {

    /**
     * Built with this presenter as its callback target, so results of loadAllPolls and deletePoll
     * come back through the overrides below.
     */
    val pollsInteractor: ActiveInactivePollsInteractor = ActiveInactivePollsInteractor(this)

    fun loadPolls(groupId: String){
        // Passes 0 here, where the inactive-polls presenter passes 1; that value is the only
        // difference between the two list requests.
        pollsInteractor.loadAllPolls(groupId, 0)
    }

    override fun initViews() {

    }

    override fun onPollsLoaded(polls: java.util.ArrayList<Poll>) {
        view.showActivePolls(polls)
    }

    override fun onPollsLoadFailed(message: String?) {
        view.hideLoading()
        view.showToast(message)
    }

    override fun onRequestFailed() {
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
