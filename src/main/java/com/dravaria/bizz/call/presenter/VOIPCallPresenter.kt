/*
 * Shared base for call presenters. On init it resets the attached view and connects it to the VoIP
 * service. It flips the mic and speaker flags held in CallAudioManager and mirrors those flags
 * into the view's icons. It also sends a text reply to the caller when a call is rejected with a
 * message. The toggle methods never touch the view, so the icons change only through
 * updateMicState and updateSpeakerState.
 */
package com.dravaria.bizz.call.presenter

import com.talvotra.model.Message
import com.talvotra.models.MessageDetail
import com.talvotra.v2.models.Call
import com.dravaria.bizz.AppController
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.call.utils.CallAudioManager
import com.dravaria.bizz.call.view.IVOIPCallView
import com.dravaria.bizz.dashboard.utils.UserBusyStatusHandler
import com.dravaria.bizz.dashboard.utils.Utils

/**
 * <p>
 * Abstract presenter for call screens.This class would handle common call related logics.
 * </p>
 *
 */
abstract class VOIPCallPresenter<V : IVOIPCallView> : BasePresenter<V>() {


    override fun initViews() {
        // With no view attached, both calls are skipped and initViews does nothing.
        if (isViewAttached) {
            view.resetState()
            view.connectToVOIPService()
        }
    }

    /**
     * This method would toggle mic on/off
     */
    fun toggleMic() {
        // Writes the opposite of the current shared flag, so on becomes off and off becomes on.
        if (CallAudioManager.isMicOn) {
            CallAudioManager.setMicOn(false)
        } else {
            CallAudioManager.setMicOn(true)
        }
    }

    /**
     * Toggles the speaker
     */
    fun toggleSpeakerPhone() {
        if (CallAudioManager.isSpeakerOn) {
            CallAudioManager.setSpeakerOn(false)
        } else {
            CallAudioManager.setSpeakerOn(true)
        }
    }

    /**
     * Update UI to reflect the speaker state
     */
    fun updateSpeakerState() {
        if (CallAudioManager.isSpeakerOn) {
            view.toggleSpeakerIcon(true)
        } else {
            view.toggleSpeakerIcon(false)
        }
    }


    /**
     * Reflect mic state in UI.
     */
    fun updateMicState() {
        if (CallAudioManager.isMicOn) {
            view.toggleMicIcon(true)
        } else {
            view.toggleMicIcon(false)
        }
    }

    /**
     * Builds an outgoing one-to-one text to the active call's caller. The MessageDetail holding
     * the text is serialized to JSON as the body, and a fresh id comes from AppController. It is
     * sent with status N.
     */
    fun sendRejectReason(messageStr: String, activeCall: Call) {
        val message = Message()
        message.msgType = "text"
        message.setIsDeleted(false)
        val detail = MessageDetail()
        detail.messageType = "text"
        detail.setMessage(messageStr)
        val messageId = AppController.getInstance().getMessageId()
        message.setChatUser(activeCall.caller)
        // Sets msgType again from the detail, so it stays text.
        message.msgType = detail.messageType
        message.chatType = "chat"
        message.mid = messageId
        message.setIsSender(true)
        message.setIsDeleted(false)
        message.setStatus("N")
        // Timestamp is taken at send time from a new UserBusyStatusHandler.
        message.msgTime = UserBusyStatusHandler().getCurrentTime()
        message.msgBody = Utils.getGSONInstance().toJson(detail)

        AppController.getInstance().sendMessage(message, message.chatType)

    }

}
