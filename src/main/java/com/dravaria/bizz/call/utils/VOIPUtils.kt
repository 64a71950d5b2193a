/*
 * Builds an outgoing Call marked CALLING from a callee and a caller JID and passes it to
 * VOIPService. The audio and video helpers differ only in the mode string and the service method
 * they call. handleCallSignal passes a received Call through unchanged.
 */
package com.dravaria.bizz.call.utils

import com.talvotra.v2.models.Call
import com.dravaria.bizz.call.VOIPService

class VOIPUtils {
    companion object {
        /**
         * Arguments take the target first, then the local user.
         */
        fun makeAudioCall(toUserJid: String, fromUserJid: String) {
            val currentCall = Call()
            currentCall.callee = toUserJid
            currentCall.caller = fromUserJid
            currentCall.type = "outgoing"
            currentCall.callStatus = "CALLING"
            currentCall.mode = "audio"
            VOIPService.makeVoiceCall(currentCall)
        }

        fun makeVideoCall(toUserJid: String, fromUserJid: String) {
            val currentCall = Call()
            currentCall.callee = toUserJid
            currentCall.caller = fromUserJid
            currentCall.type = "outgoing"
            currentCall.callStatus = "CALLING"
            currentCall.mode = "video"
            VOIPService.makeVideoCall(currentCall)
        }

        fun makeAudioConferenceCall(fromUserJid: String, participantJids: Array<String>) {

        }

        fun handleCallSignal(call: Call) {
            VOIPService.handleCallSignal(call)
        }
    }
}
