/*
 * Intents from the companion's helpers reach onStartCommand. There the call either becomes the
 * active call, is routed to onCallSignal as a status of it, or, as a second incoming call, is
 * answered as busy. From then on the WebRTC client drives the call through the RTCCallbacks
 * methods, each of which moves VOIPCall.state forward, while a main-thread ring timer ends a call
 * nobody picks up. Every way a call finishes meets in endCallAndStop, which logs the call,
 * releases the client, the video tracks and the audio settings, and stops the service. The call
 * screens reach that same method through the binder.
 */
package com.dravaria.bizz.call

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.talvotra.database.CfDatabaseManager
import com.talvotra.service.ChatService
import com.talvotra.utils.ChatOperationRequestHandler
import com.talvotra.v2.models.Call
import com.talvotra.v2.utils.LibConstants
import com.zalderio.webrtc.PeerConnectionParameters
import com.zalderio.webrtc.RTCCallbacks
import com.zalderio.webrtc.WebRTCClient
import com.dravaria.bizz.AppController
import com.dravaria.bizz.call.model.VOIPCall
import com.dravaria.bizz.call.utils.CallAudioManager
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.VideoTrack

/**
 * Runs one voice or video call at a time. The call's media and signals go through a
 * [WebRTCClient] on the signalling server; an outgoing call is announced to the callee over XMPP
 * with the caller's socket id, and the callee answers on that socket. The call's progress is
 * published through [VOIPCall.state], and the call is logged when it ends. Each call opens its
 * voice or video call screen, which binds to the service through [VOIPServiceBinder].
 */
class VOIPService : Service(), RTCCallbacks {

    /** Who ended the call. */
    enum class EndCallReqeustType {
        /** The user, on a call screen; the screen has already signalled the other party. */
        UI_EVENT,
        /** The other party hung up or was busy. */
        REMOTE_EVENT,
        /** The connection failed or dropped, or the call rang out. */
        CONNECTION_EVENT
    }

    /**
     * Returns the service itself, so a bound screen calls its public methods directly.
     */
    inner class VOIPServiceBinder : Binder() {
        fun getVOIPService(): VOIPService = this@VOIPService
    }

    companion object {
        /** How long a call may ring before it counts as unanswered (outgoing) or missed (incoming). */
        private const val RING_TIMEOUT_MILLIS = 30_000L

        /** The signalling server; the system property points it elsewhere, e.g. in tests. */
        private val signallingServerUrl: String
            get() = System.getProperty("bizz.signalling.url", "https://signalling.service.example")

        /**
         * The mode is written into the Call object the caller passed in, so that object changes as
         * well.
         */
        fun makeVoiceCall(call: Call) {
            call.mode = LibConstants.VOICE_CALL
            startCallService(AppController.getAppContext(), call)
        }

        fun makeVideoCall(call: Call) {
            call.mode = LibConstants.VIDEO_CALL
            startCallService(AppController.getAppContext(), call)
        }

        /**
         * Hands a call that came in over XMPP to the service: a new incoming call, or a status of
         * the active one.
         */
        fun handleCallSignal(call: Call) {
            startCallService(AppController.getAppContext(), call)
        }

        /** As [handleCallSignal], for a call that came in as a push. */
        fun handleCallSignalFromFCM(context: Context, call: Call) {
            startCallService(context, call)
        }

        /**
         * Every way in ends here, as a startService intent with the call as an extra;
         * onStartCommand decides what the call means.
         */
        private fun startCallService(context: Context, call: Call) {
            context.startService(Intent(context, VOIPService::class.java).putExtra(LibConstants.CALL_DETAILS, call))
        }
    }

    /** The call in progress; null when there is none. */
    var activeCall: Call? = null
        private set

    /** The other party's socket on the signalling server, once known. */
    var toSocketIdForActiveCall: String? = null
        private set

    /** Where the active call's video is drawn; the call screen's renderers share it with the engine. */
    var eglBase: EglBase? = null
        private set

    /** The call screen showing the video, told of each video track now and as it comes. */
    var videoStreamListener: VideoStreamListener? = null
        set(value) {
            field = value
            // Replays the tracks received so far, so a screen that binds after the streams arrived
            // still gets them; a track not yet received is passed on as null.
            value?.onLocalStream(localVideoTrack)
            value?.onRemoteStream(remoteVideoTrack)
        }
    private var localVideoTrack: VideoTrack? = null
    private var remoteVideoTrack: VideoTrack? = null

    private val binder = VOIPServiceBinder()
    /**
     * The ring timeout runs on the main thread; removeCallbacks cancels it only because the same
     * ringTimeout instance is always posted and removed.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val ringTimeout = Runnable { onRingTimeout() }
    private var webRTCClient: WebRTCClient? = null

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * A call with no call active starts one, unless it is an incoming call that already ended; a
     * call with the active call's id is a status of it; any other incoming call is turned down as
     * busy.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val call = intent?.let { Call.fromIntent(it) }
        val current = activeCall
        when {
            // An intent without a call does nothing here, but the service still stops below if no
            // call is active.
            call == null -> {
            }
            // An outgoing call always starts; an incoming call starts only while its status is
            // calling, so an incoming call that already ended is ignored.
            current == null -> if (call.type != "incoming" || call.callStatus == LibConstants.CALL_STATUS_CALLING) {
                startCall(call)
            }
            // The same id means a status of the active call, such as ended or busy.
            current.callId == call.callId -> onCallSignal(call)
            call.type == "incoming" -> rejectAsBusy(call)
        }
        // Checked after the when: a call just started keeps the service running, while an ignored
        // or rejected one stops this start id.
        if (activeCall == null) {
            stopSelf(startId)
        }
        // A service killed by the system is not restarted with a null intent.
        return START_NOT_STICKY
    }

    private fun startCall(call: Call) {
        // Set first, so that callbacks from the client created below find the call.
        activeCall = call
        // The caller's socket is in an incoming call; the callee's is only learnt when it is ready.
        toSocketIdForActiveCall = if (call.type == "incoming") call.callerSocketId else null
        // Clears the timer of any earlier call before this call's state is published.
        VOIPCall.resetTimer()
        VOIPCall.state = VOIPCall.State.REQUESTING
        // A new EGL context for each call; it exists before the screen opens, because the screen
        // initialises its renderers with it on bind.
        eglBase = EglBase.create()
        // 640x480 at 30 fps; video is captured only for video calls.
        webRTCClient = WebRTCClient(this, signallingServerUrl,
                PeerConnectionParameters(call.mode == LibConstants.VIDEO_CALL, 640, 480, 30),
                applicationContext, eglBase)
        // The client is prepared before the screen opens and reports back through the RTCCallbacks
        // methods below.
        webRTCClient?.prepare()
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        startActivity(Intent(this, if (call.mode == LibConstants.VIDEO_CALL) VideoCallActivity::class.java
                else VoiceCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Connected to the signalling server with the given socket id. A caller now announces the
     * call and waits for the callee; a callee tells the caller it is reachable, so the caller's
     * offer arrives while the phone rings.
     */
    override fun onSignallingServerReady(socketId: String) {
        // A callback that arrives after the call ended is ignored.
        val call = activeCall ?: return
        if (call.type == "incoming") {
            call.calleeSocketId = socketId
            // Tells the caller this device's socket, so the caller knows where to send its offer.
            webRTCClient?.sendCalleeAvailable(call.callerSocketId, call.mode, socketId)
            VOIPCall.state = VOIPCall.State.CALLING_INCOMING
            CallAudioManager.playRinging(false)
        } else {
            call.callerSocketId = socketId
            call.callerDevice = LibConstants.CALLER_DEVICE_ANDROID
            // The message id is set before the call message goes out; endCallAndStop later takes a
            // non-null msgId to mean the call was announced.
            call.msgId = AppController.getInstance().messageId
            // The call message carries this socket as callerSocketId, which the callee's service
            // answers on.
            sendCallMessage(call)
            webRTCClient?.waitForAvailable()
            VOIPCall.state = VOIPCall.State.CALLING_OUTGOING
            CallAudioManager.playRinging(true)
        }
        // The same 30-second timer runs in both directions; CONNECTING, IN_PROGRESS, an answer or
        // the end of the call cancels it.
        handler.postDelayed(ringTimeout, RING_TIMEOUT_MILLIS)
    }

    /** The callee is reachable on the given socket. */
    override fun onCalleeReady(socketId: String) {
        // From now on endCallAndStop signals the callee on this socket instead of sending another
        // XMPP message.
        toSocketIdForActiveCall = socketId
        activeCall?.calleeSocketId = socketId
    }

    override fun onRemoteSocketChanged(socketId: String) {
        toSocketIdForActiveCall = socketId
    }

    override fun onConnectionStatusChanged(callState: WebRTCClient.CallState) {
        // Events that arrive after endCallAndStop cleared the call are dropped.
        if (activeCall == null) {
            return
        }
        when (callState) {
            WebRTCClient.CallState.CONNECTING -> {
                handler.removeCallbacks(ringTimeout)
                VOIPCall.state = VOIPCall.State.CONNECTING
            }
            // The guard keeps a repeated IN_PROGRESS report from restarting the call timer or the
            // audio setup.
            WebRTCClient.CallState.IN_PROGRESS -> if (VOIPCall.state != VOIPCall.State.CALL_IN_PROGRESS) {
                handler.removeCallbacks(ringTimeout)
                CallAudioManager.stopRinging()
                CallAudioManager.setModeInCall()
                CallAudioManager.setAudioFocus(true)
                VOIPCall.startCallTimer()
                VOIPCall.state = VOIPCall.State.CALL_IN_PROGRESS
            }
            // A disconnect leaves the state as it is; endCallAndStop then sets COMPLETED unless
            // the state is already unanswered, busy or failed.
            WebRTCClient.CallState.DISCONNECTED -> endCallAndStop(EndCallReqeustType.CONNECTION_EVENT)
            WebRTCClient.CallState.FAILED -> {
                // FAILED is set before ending, so that the final state change in endCallAndStop
                // leaves it in place.
                VOIPCall.state = VOIPCall.State.FAILED
                endCallAndStop(EndCallReqeustType.CONNECTION_EVENT)
            }
            else -> {
            }
        }
    }

    /** The other party's call, as sent with [signal]. */
    override fun onSignal(msg: String) {
        // Text that is not JSON makes the JSONObject constructor throw; a call that fromJson turns
        // into null is ignored.
        Call.fromJson(JSONObject(msg))?.let { onCallSignal(it) }
    }

    /** The other party hung up, or is busy with another call. */
    private fun onCallSignal(call: Call) {
        // Any other status is ignored here and does not end the call.
        when (call.callStatus) {
            LibConstants.CALL_STATUS_ENDED -> endCallAndStop(EndCallReqeustType.REMOTE_EVENT)
            LibConstants.CALL_STATUS_BUSY -> {
                // BUSY is set first, so endCallAndStop keeps it and the screens can show the busy
                // notice.
                VOIPCall.state = VOIPCall.State.BUSY
                endCallAndStop(EndCallReqeustType.REMOTE_EVENT)
            }
        }
    }

    /** Turns the video call to the other camera. */
    fun switchCamera() {
        webRTCClient?.switchCamera()
    }

    /** Sends a payload to a socket on the signalling server, once this service is connected to it. */
    fun signal(toSocketId: String, payload: JSONObject) {
        webRTCClient?.signal(toSocketId, payload)
    }

    /** Answers the ringing incoming call: the caller's offer is answered now or as soon as it arrives. */
    fun answerIncomingCall() {
        val call = activeCall ?: return
        // Cancelled first, so the ring timer cannot end the call as missed while it connects.
        handler.removeCallbacks(ringTimeout)
        CallAudioManager.stopRinging()
        // The answer is recorded on the Call object, which endCallAndStop later logs.
        call.callStatus = LibConstants.CALL_STATUS_ANSWER
        VOIPCall.state = VOIPCall.State.CONNECTING
        webRTCClient?.answerCall()
    }

    /**
     * Ends the active call, logs it and stops the service; does nothing without a call. Unless
     * the other party ended it, the other party is told: over XMPP while its socket is unknown,
     * else on its socket (call screens signal their own ends). A call without a call action gets
     * "Answered" if it was connected, else "Missed" (incoming) or "Cancelled" (outgoing).
     */
    fun endCallAndStop(type: EndCallReqeustType) {
        // Returns at once when there is no call, so a second end, such as the one from onDestroy
        // after stopSelf, does nothing.
        val call = activeCall ?: return
        handler.removeCallbacks(ringTimeout)
        // A remote end gets no reply, since the other party ended the call itself.
        if (type != EndCallReqeustType.REMOTE_EVENT) {
            call.callStatus = LibConstants.CALL_STATUS_ENDED
            val toSocketId = toSocketIdForActiveCall
            // With no socket known for the other party, for example when the callee never became
            // ready, the end goes out as another call message.
            if (toSocketId.isNullOrEmpty()) {
                // The call message carries the id, so a call never announced is not ended either.
                if (call.msgId != null) {
                    sendCallMessage(call)
                }
            } else if (type == EndCallReqeustType.CONNECTION_EVENT) {
                webRTCClient?.signal(toSocketId, call.toJson()!!)
            }
        }
        // Read before resetTimer below. A value of 0 or more logs the call as Answered; a negative
        // value gives Missed for an incoming call and Cancelled for an outgoing one.
        val duration = VOIPCall.getCurrentDuration()
        // A call action that was already set on the call is kept.
        if (call.callAction == null) {
            call.callAction = when {
                duration >= 0 -> "Answered"
                call.type == "incoming" -> "Missed"
                else -> "Cancelled"
            }
        }
        call.duration = duration
        // Logged before the client shuts down, with the final action and duration.
        CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.insertOrUpdateCall(call)
        webRTCClient?.disconnectAndShutdown()
        webRTCClient = null
        eglBase = null
        // The setter only passes tracks to a listener that is not null, so setting null replays
        // nothing.
        videoStreamListener = null
        localVideoTrack = null
        remoteVideoTrack = null
        CallAudioManager.stopRinging()
        CallAudioManager.setAudioFocus(false)
        CallAudioManager.setModeDefault()
        CallAudioManager.playDisconnect()
        // Cleared before the final state change, so listeners reacting to it find no active call.
        activeCall = null
        toSocketIdForActiveCall = null
        VOIPCall.resetTimer()
        // Unanswered, busy and failed calls keep their state, so screens can tell why it ended.
        if (VOIPCall.state !in arrayOf(VOIPCall.State.UNANSWERED, VOIPCall.State.BUSY,
                        VOIPCall.State.FAILED, VOIPCall.State.COMPLETED)) {
            VOIPCall.state = VOIPCall.State.COMPLETED
        }
        // Stops the service whatever start ids are pending; onDestroy then calls this method
        // again, which returns at once because activeCall is null.
        stopSelf()
    }

    override fun onDestroy() {
        // A call still active when the service is destroyed is ended as a connection end.
        endCallAndStop(EndCallReqeustType.CONNECTION_EVENT)
        super.onDestroy()
    }

    /** No answer in time: an outgoing call is unanswered, an incoming one is missed. */
    private fun onRingTimeout() {
        val call = activeCall ?: return
        // An incoming call keeps its state; with no call action and no answer, it is logged as
        // Missed.
        if (call.type != "incoming") {
            VOIPCall.state = VOIPCall.State.UNANSWERED
        }
        endCallAndStop(EndCallReqeustType.CONNECTION_EVENT)
    }

    /** Another call came in during this one: its caller is told this user is busy. */
    private fun rejectAsBusy(call: Call) {
        // Only this second call is changed; the active call and VOIPCall.state stay as they are.
        call.callStatus = LibConstants.CALL_STATUS_BUSY
        call.callAction = "Missed"
        // Sent on this service's own signalling connection, to the socket the second caller gave.
        signal(call.callerSocketId, call.toJson()!!)
        // Logged at once, because this call never becomes the active call and so never reaches
        // endCallAndStop.
        CfDatabaseManager.CALL_LOG_DATABASE_MANAGER.insertOrUpdateCall(call)
    }

    /** Sends the call to the other party in an XMPP call message. */
    private fun sendCallMessage(call: Call) {
        // The chat service sends the XMPP message; this method only hands the call to it.
        ChatOperationRequestHandler.sendChatServiceRequest(this, Intent(this, ChatService::class.java)
                .setAction(LibConstants.MSG_TYPE_CALL).putExtra(LibConstants.CALL_DETAILS, call))
    }

    override fun onAddRemoteStream(mediaStream: VideoTrack?) {
        // Kept so that a screen which sets itself as listener later still receives the track
        // through the setter.
        remoteVideoTrack = mediaStream
        videoStreamListener?.onRemoteStream(mediaStream)
    }

    override fun onRemoveRemoteStream(steamId: Int) {
        remoteVideoTrack = null
    }

    override fun onLocalStream(mediaStream: VideoTrack?) {
        // Kept for the same reason as the remote track.
        localVideoTrack = mediaStream
        videoStreamListener?.onLocalStream(mediaStream)
    }

    // Mute events are for a call screen telling of the other party's mute; none shows them.
    override fun onVideoMuted() {
    }

    override fun onVideoUnMuted() {
    }

    override fun onAudioMuted() {
    }

    override fun onAudioUnMuted() {
    }
}
