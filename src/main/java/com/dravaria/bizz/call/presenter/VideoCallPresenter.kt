/*
 * Drives the video call screen as a CallStateListener. On each state change it reads the shared
 * VOIPCall.state and shows the matching UI, but only while a view is attached. Clicks on the video
 * surface, mic, camera, answer and reject controls go to the view or to the inherited mic toggle.
 * The base class click handling runs first.
 */
package com.dravaria.bizz.call.presenter

import com.talvotra.database.CfDatabaseManager
import com.talvotra.model.Vcard
import com.dravaria.bizz.R
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.call.CallStateListener
import com.dravaria.bizz.call.model.VOIPCall
import com.dravaria.bizz.call.view.IVideoCallView

class VideoCallPresenter : VOIPCallPresenter<IVideoCallView>(), CallStateListener {

    /**
     * Never assigned in this class, so getUserVcard always falls through to the database lookup.
     */
    private var userVcard: Vcard? = null

    fun refreshCallState() {
        runIfViewAttached(Runnable {
            when (VOIPCall.state) {
                VOIPCall.State.REQUESTING -> view.showRequesting()
                VOIPCall.State.CONNECTING -> view.showCallConnecting()
                VOIPCall.State.CALLING_OUTGOING -> view.showCalling()
                VOIPCall.State.CALLING_INCOMING -> view.showIncomingUI()
                // Control hiding is enabled only for a call in progress, before the in-progress UI
                // is shown.
                VOIPCall.State.CALL_IN_PROGRESS -> {
                    view.enableControlHiding()
                    view.showCallInProgress()
                }
                VOIPCall.State.COMPLETED -> view.showCallEnded()
                VOIPCall.State.FAILED -> view.showToast(ResourceHelper.getString(R.string.call_couldnt_be_connected))
                // An unanswered call is ended on the view side before the unanswered UI appears.
                VOIPCall.State.UNANSWERED -> {
                    view.endCall()
                    view.showUnansweredUI()

                }
                else -> {
                }
            }

        })
    }


    override fun onViewClicked(viewId: Int) {
        super.onViewClicked(viewId)
        when (viewId) {
            R.id.primaryVideoView -> view.toggleVideoControlVisibility()
            R.id.fab_video_call_mic -> toggleMic()
            R.id.fab_video_camera_switch -> view.swapCamera()
            R.id.fab_video_reject_with_message -> view.rejectCallWithMessage()
            // Touch events are blocked first, then the end action is set, the call is ended and
            // the ended UI is shown.
            R.id.fab_video_call_reject_end -> {
                view.toggleTouchEventBlocking(true)
                view.setEndCallAction()
                view.endCall()
                view.showCallEnded()
            }
            R.id.fab_video_attend_call -> view.answerCall()
        }
    }

    /**
     * Each change redraws from VOIPCall.state rather than from a value passed in.
     */
    override fun onCallStateChanged() {
        refreshCallState()

    }

    override fun onVOIPError(errorDesc: String) {
        runIfViewAttached(Runnable {
            view.showToast(errorDesc)
        })
    }

    fun getUserVcard(jid: String): Vcard? {
        if (userVcard == null) {
            // While userVcard is null, every call queries CfDatabaseManager for the jid and keeps
            // no copy.
            return CfDatabaseManager.VCARD.getVcard(jid)
        }
        return userVcard
    }

}
