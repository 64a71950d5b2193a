/*
 * Contract shared by the voice and video call screens. It lets a presenter move the call UI
 * through its phases (incoming or outgoing, requesting, calling, connecting, in progress, ended,
 * unanswered), toggle the mic and speaker icons, block touches, and update the caller details and
 * duration.
 */
package com.dravaria.bizz.call.view

import com.talvotra.model.Vcard
import com.dravaria.bizz.base.IBaseView

interface IVOIPCallView : IBaseView {
    fun connectToVOIPService()
    fun onBoundToService()
    fun setEndCallAction()
    fun showIncomingUI()
    fun showOutgoingUI()
    fun answerCall()
    fun toggleTouchEventBlocking(isBlocked: Boolean)
    fun showRequesting()
    fun endCall()
    fun showCalling()
    fun showCallConnecting()
    fun showCallInProgress()
    fun toggleSpeakerIcon(showSpeakerEnabled: Boolean)
    fun toggleMicIcon(showMicEnabled: Boolean)
    fun showCallEnded()
    fun resetState()
    fun updateUserDetails(vcard: Vcard)
    fun rejectCallWithMessage()
    fun updateDuration(duration: Long)
    fun showUnansweredUI()
}
