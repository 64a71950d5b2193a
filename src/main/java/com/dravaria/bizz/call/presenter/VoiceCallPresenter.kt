package com.dravaria.bizz.call.presenter

import com.talvotra.database.CfDatabaseManager
import com.talvotra.model.Vcard
import com.dravaria.bizz.R
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.call.CallStateListener
import com.dravaria.bizz.call.model.VOIPCall
import com.dravaria.bizz.call.view.IVoiceCallView
import com.dravaria.bizz.helper.Logger

/**
 * <p>
 * Call presenter for VoIP call.
 * </p>
 *
 */
class VoiceCallPresenter :VOIPCallPresenter<IVoiceCallView>(), CallStateListener {


    var userVcard: Vcard? = null

    /**
     * Update call state in UI
     */
    override fun onCallStateChanged() {
        // Every state change is logged before the UI is refreshed.
        Logger.i(" State : " + VOIPCall.state.name)
        refreshCallState()
    }

    /**
     * When the call has been aborted due to any internal error.
     *
     * @param errorDesc a [String] that describes the error.
     */
    override fun onVOIPError(errorDesc: String) {
        runIfViewAttached(Runnable {
            view.showToast(errorDesc)
        })
    }


    /**
     * Unlike the video presenter, this does not call super.onViewClicked. Ids not listed here are
     * ignored.
     */
    override fun onViewClicked(viewId: Int) {
        when (viewId) {
            R.id.fab_call_speaker -> toggleSpeakerPhone()
            R.id.fab_call_mic -> toggleMic()
            R.id.fab_call_reject_end_call -> {
                // Touches are blocked before ending the call so repeated taps cannot trigger a
                // second end action.
                view.toggleTouchEventBlocking(true)
                view.setEndCallAction()
                view.endCall()
                // Indicate UI that the call has ended.
                view.showCallEnded()
            }
            R.id.fab_voip_audio_attend_call -> view.answerCall()
            R.id.fab_voip_audio_incoming_reject_with_message -> view.rejectCallWithMessage()
        }


    }


    /**
     * Update call state in the UI. Also handle UI visibilities for start and completing state.
     */
    fun refreshCallState() {
        // Skipped when no view is attached. States not listed leave the UI unchanged.
        runIfViewAttached(Runnable {
            when (VOIPCall.state) {
                VOIPCall.State.REQUESTING -> view.showRequesting()
                VOIPCall.State.CONNECTING -> view.showCallConnecting()
                VOIPCall.State.CALLING_OUTGOING -> view.showCalling()
                VOIPCall.State.CALLING_INCOMING -> view.showIncomingUI()
                VOIPCall.State.CALL_IN_PROGRESS -> view.showCallInProgress()
                VOIPCall.State.COMPLETED -> view.showCallEnded()
                VOIPCall.State.FAILED -> view.showToast(ResourceHelper.getString(R.string.call_couldnt_be_connected))
                // The call is ended first so the unanswered screen is shown for a call that has
                // already stopped.
                VOIPCall.State.UNANSWERED -> {
                    view.endCall()
                    view.showUnansweredUI()

                }
                else -> {
                }
            }

        })
    }

    /**
     * Falls back to a database lookup by jid while userVcard is unset. The lookup result is not
     * cached, so it repeats on each call.
     */
    fun getUserVcard(jid: String): Vcard? {
        if (userVcard == null) {
            return CfDatabaseManager.VCARD.getVcard(jid)
        }
        return userVcard
    }
}
