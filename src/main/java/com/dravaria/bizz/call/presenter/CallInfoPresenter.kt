/*
 * Presenter for the call info screen. It sends clicks on the audio call, video call, toolbar-more
 * and chat options to the matching actions on the attached view. It blocks or unblocks a contact
 * by logging the contact's nickname and then passing its jid to this presenter's own CfRoster.
 */
package com.dravaria.bizz.call.presenter

import com.talvotra.lib.contacts.CfRoster
import com.talvotra.model.Roster
import com.dravaria.bizz.R
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.call.view.ICallInfoView
import com.dravaria.bizz.helper.Logger

/**
 * <p>
 * Contains the business logic of the call info screen
 * </p>
 *
 */
class CallInfoPresenter : BasePresenter<ICallInfoView>() {

    private val roster = CfRoster()



    override fun initViews() {
    }

    fun unblockContact(roster: Roster) {
        val vcard = roster.vcard
        Logger.d("Unbloking : " + vcard.nickName)
        // this.roster is the CfRoster field, while the bare name roster here is the Roster
        // parameter.
        this.roster.unBlockContact(roster.jid)

    }

    fun blockContact(roster: Roster) {
        val vcard = roster.vcard
        Logger.d("Bloking : " + vcard.nickName)
        this.roster.blockContact(roster.jid)
    }
    override fun onViewClicked(viewId: Int) {
        when (viewId) {
            R.id.option_audio_call -> view.makeAudioCall()
            R.id.option_video_call -> view.makeVideoCall()
            R.id.iv_call_toolbar_more -> view.showCallInfoOptionMenu()
            R.id.option_chat -> view.redirectToChat()
        }
    }
}
