/*
 * Shows one poll and handles voting, deletion, sharing and comments for it. Interactor requests
 * start only while a view is attached, and each callback does nothing once the view is gone. The
 * poll can be set directly by attachPoll or replaced after a load, and onPollLoaded resolves the
 * owner's display name from the local contact store before showing it. selectedOption carries the
 * tapped option from the click handler to onPollAnswered.
 */
package com.dravaria.bizz.poll.presenters

import com.talvotra.database.CfDatabaseManager
import com.talvotra.models.Poll
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.poll.interactor.PollDetailInteractor
import com.dravaria.bizz.poll.views.IPollDetailView

class PollDetailPresenter : BasePresenter<IPollDetailView>(),
    PollDetailInteractor.PollCallbacks {

    private val pollsInteractor: PollDetailInteractor =
        PollDetailInteractor(this)
    /**
     * 1 or 2 for the tapped image, -1 when no vote is pending.
     */
    private var selectedOption: Int = -1

    private var poll: Poll? = null

    fun loadPolls(groupId: String) {
        if (isViewAttached) {
            view.showLoading()
            pollsInteractor.loadPoll(groupId)
        }
    }

    private fun voteForPolls(pollID: String?, optionIndex: String) {
        if (isViewAttached) {
            view.showLoading()
            pollsInteractor.voteForPollOption(pollID, optionIndex)
        }
    }

    fun deletePoll(pollId: String) {
        if (isViewAttached) {
            view.showLoading()
            pollsInteractor.deletePoll(pollId)
        }
    }

    fun attachPoll(poll: Poll) {
        this.poll = poll
    }

    override fun onPollLoadFailed(message: String?) {
        if (isViewAttached) {
            view.hideLoading()
            view.showToast(message)
        }
    }

    override fun onPollAnswered() {
        if (isViewAttached) {
            view.hideLoading()
            // Passes the one-based option that was tapped, then resets it to -1.
            view.onPollAnswered(selectedOption)
            selectedOption = -1
        }
    }

    override fun onPollDeleted() {
        if (isViewAttached) {
            view.hideLoading()
            view.onPollDeleted()
        }
    }

    override fun onPollLoaded(poll: Poll) {
        if (isViewAttached) {
            view.hideLoading()
            // A poll flagged as deleted is not shown; the user is told it no longer exists and the
            // screen closes.
            if (poll.isDeleted != 1) {
                val pollOwner =
                    CfDatabaseManager.VCARD.getUserNickName(poll.userName, poll.userNickName)
                // The nickname from the local store is decoded and written back into the poll
                // object before it is shown and kept.
                poll.userNickName = pollOwner.decodeUTF()

                view.showPolls(poll)

                this.poll = poll

            } else {
                view.showToast(R.string.message_delete_poll_not_exist)
                view.finish()
            }
        }
    }

    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)

        when (viewId) {
            R.id.iv_poll_image_1 -> {
                // A vote is sent when no poll is held or its isPoll value is not 1. The index sent
                // is zero-based while selectedOption is one-based: tapping image 1 stores 1 and
                // sends "0".
                if (poll == null || poll!!.isPoll != 1) {
                    selectedOption = 1
                    voteForPolls(poll?.id, "0")
                }
            }

            R.id.iv_poll_image_2 -> {
                if (poll == null || poll!!.isPoll != 1) {
                    selectedOption = 2
                    // Tapping image 2 stores 2 and sends "1".
                    voteForPolls(poll?.id, "1")
                }
            }


            R.id.iv_partial_tb_left_menu_item -> {
                view.finish()
            }
            R.id.layout_delete -> {
                view.confirmDeletePoll()
            }

            R.id.layout_comments -> {
                view.navigateToComments()
            }

            R.id.layout_share -> {
                view.sharePoll()
            }
        }

    }


    override fun onRequestFailed() {
        if (isViewAttached) {
            view.hideLoading()
        }
    }

    override fun initViews() {

    }

}
