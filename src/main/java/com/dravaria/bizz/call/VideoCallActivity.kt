/*
 * Once bound to VOIPService, the screen fills in the user and the call direction, and initialises
 * both renderers once with the service's EGL context. It then sets itself as the stream listener,
 * which attaches any tracks already received. Clicks go to VideoCallPresenter, which calls back
 * into the IVideoCallView methods here to show each state; state changes arrive through
 * onCallStateChanged. A main-thread handler runs the duration ticker, once a second, and the
 * control-hiding timer. Both are removed when the call ends or the screen is destroyed.
 */
package com.dravaria.bizz.call

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.talvotra.model.Vcard
import com.talvotra.utils.CallUtils
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.call.model.VOIPCall
import com.dravaria.bizz.call.presenter.VideoCallPresenter
import com.dravaria.bizz.call.view.IVideoCallView
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * The screen of a video call, incoming or outgoing, opened by [VOIPService]: the other party's
 * video with this phone's camera over it, who is called and how far the call got (then its
 * duration), and buttons to answer, reject with a text or end the call, to turn the microphone on
 * or off and to switch cameras. During the call the buttons hide a moment after they show; a tap
 * on the video shows or hides them.
 */
class VideoCallActivity : VOIPActivity<IVideoCallView, VideoCallPresenter>(), IVideoCallView, VideoStreamListener {

    companion object {
        /**
         * How long the controls stay visible after each time they are shown while hiding is
         * enabled.
         */
        private const val CONTROLS_SHOWN_MILLIS = 3000L
    }

    private val primaryVideoView: SurfaceViewRenderer by lazyBind(R.id.primaryVideoView)
    private val secondaryVideoView: SurfaceViewRenderer by lazyBind(R.id.secondaryVideoView)
    private val controls: View by lazyBind(R.id.layout_video_call_controls)
    private val tvUserName: TextView by lazyBind(R.id.tv_video_call_user_name)
    private val tvStatus: TextView by lazyBind(R.id.tv_video_call_status)
    private val fabMic: View by lazyBind(R.id.fab_video_call_mic)
    private val fabAnswer: View by lazyBind(R.id.fab_video_attend_call)
    private val fabRejectWithMessage: View by lazyBind(R.id.fab_video_reject_with_message)

    /**
     * Ensures the renderers are initialised only once, however often the service is bound, and are
     * released in onDestroy only if they were initialised.
     */
    private var isRendering = false
    /**
     * Stays off until the presenter calls enableControlHiding; until then a tap only ever shows
     * the controls.
     */
    private var isControlHidingEnabled = false
    private val handler = Handler(Looper.getMainLooper())
    private val hideControls = Runnable { controls.visibility = View.GONE }
    /**
     * Redraws the duration and reposts itself every 1000 ms; removing it from the handler stops
     * the loop.
     */
    private val durationTicker = object : Runnable {
        override fun run() {
            updateDuration(VOIPCall.getCurrentDuration())
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call)
        // The camera-switch and end buttons are found only here, since nothing but their clicks is
        // needed.
        addViewClickListener(primaryVideoView, fabMic, fabAnswer, fabRejectWithMessage,
                findViewById(R.id.fab_video_camera_switch), findViewById(R.id.fab_video_call_reject_end))
        mPresenter.initViews()
    }

    override fun initPresenter(): VideoCallPresenter {
        return VideoCallPresenter()
    }

    override fun onClick(v: View?) {
        if (v != null) {
            mPresenter.onViewClicked(v.id)
            // The mic icon is refreshed after every click, because that click may have toggled the
            // microphone.
            mPresenter.updateMicState()
        }
    }

    /** Shows the other party and the call's state, and draws the call's video from now on. */
    override fun onBoundToService() {
        // Nothing is shown until the other user's id is known.
        val jid = toUser ?: return
        tvUserName.text = Utils.getIdFromJid(jid)
        mPresenter.getUserVcard(jid)?.let { updateUserDetails(it) }
        mPresenter.updateMicState()
        if (mVoipService?.activeCall?.type == "incoming") showIncomingUI() else showOutgoingUI()
        if (!isRendering) {
            isRendering = true
            val eglContext = mVoipService?.eglBase?.eglBaseContext
            // The renderers share the engine's EGL context and must be initialised before any
            // track sink is added, so this runs before the listener is set below.
            primaryVideoView.init(eglContext, null)
            secondaryVideoView.init(eglContext, null)
            // Draws the small local view above the full-size remote video.
            secondaryVideoView.setZOrderMediaOverlay(true)
            // Only the local camera preview is mirrored.
            secondaryVideoView.setMirror(true)
        }
        // The service's setter hands over the tracks already received at once.
        mVoipService?.videoStreamListener = this
        // Brings the screen up to the current state, which may have moved on before the bind.
        mPresenter.refreshCallState()
    }

    override fun onLocalStream(videoTrack: VideoTrack?) {
        // The local camera goes to the small overlay view, the remote video to the full-size one.
        videoTrack?.addSink(secondaryVideoView)
    }

    override fun onRemoteStream(videoTrack: VideoTrack?) {
        videoTrack?.addSink(primaryVideoView)
    }

    /** The presenter shows each state; a call that ends busy or failed closes the screen as well. */
    override fun onCallStateChanged() {
        mPresenter.onCallStateChanged()
        // Busy and failed calls are ended by the service with their state kept, so the screen
        // closes itself here.
        if (VOIPCall.state == VOIPCall.State.BUSY) {
            showToast(R.string.call_user_busy)
        }
        if (VOIPCall.state == VOIPCall.State.BUSY || VOIPCall.state == VOIPCall.State.FAILED) {
            showCallEnded()
        }
    }

    override fun onVOIPError(errorDesc: String) {
        mPresenter.onVOIPError(errorDesc)
    }

    override fun updateUserDetails(vcard: Vcard) {
        vcard.nickName?.let { tvUserName.text = it.decodeUTF() }
    }

    override fun showIncomingUI() {
        super.showIncomingUI()
        tvStatus.setText(R.string.txt_incoming_video_call)
        fabAnswer.visibility = View.VISIBLE
        fabRejectWithMessage.visibility = View.VISIBLE
    }

    override fun showOutgoingUI() {
        fabAnswer.visibility = View.GONE
        fabRejectWithMessage.visibility = View.GONE
    }

    override fun showRequesting() {
        tvStatus.setText(R.string.call_status_connecting)
    }

    override fun showCalling() {
        tvStatus.setText(R.string.call_status_calling)
    }

    override fun showCallConnecting() {
        showOutgoingUI()
        tvStatus.setText(R.string.call_status_connecting)
    }

    override fun showCallInProgress() {
        showOutgoingUI()
        // Removed first so that showing in-progress twice does not start two tickers; run() shows
        // the duration at once and schedules the next tick.
        handler.removeCallbacks(durationTicker)
        durationTicker.run()
    }

    override fun updateDuration(duration: Long) {
        tvStatus.text = CallUtils.longToReadableDuration(duration)
    }

    /** The video call screen has no speaker button. */
    override fun toggleSpeakerIcon(showSpeakerEnabled: Boolean) {
    }

    override fun toggleMicIcon(showMicEnabled: Boolean) {
        // A half-transparent icon shows that the microphone is off.
        fabMic.alpha = if (showMicEnabled) 1f else 0.5f
    }

    override fun swapCamera() {
        mVoipService?.switchCamera()
    }

    override fun enableControlHiding() {
        isControlHidingEnabled = true
        // Restarts the countdown, so each showing gets the full 3000 ms.
        handler.removeCallbacks(hideControls)
        handler.postDelayed(hideControls, CONTROLS_SHOWN_MILLIS)
    }

    override fun toggleVideoControlVisibility() {
        // Example: with hiding enabled and the controls visible, a tap hides them; the next tap
        // shows them and hides them again after 3000 ms.
        if (isControlHidingEnabled && controls.visibility == View.VISIBLE) {
            controls.visibility = View.GONE
        } else {
            controls.visibility = View.VISIBLE
            if (isControlHidingEnabled) {
                enableControlHiding()
            }
        }
    }

    override fun showCallEnded() {
        // The ticker stops before the screen closes, so it does not keep reposting.
        handler.removeCallbacks(durationTicker)
        tvStatus.setText(R.string.call_status_ended)
        finish()
    }

    /** Offers texts to send the caller; picking one sends it and rejects the call. */
    override fun rejectCallWithMessage() {
        val call = mVoipService?.activeCall ?: return
        val messages = resources.getStringArray(R.array.call_reject_messages)
        // The chosen text goes to the caller first; only then are the end action set, the call
        // ended and the screen closed.
        AlertDialog.Builder(this).setTitle(R.string.call_title_reject_with_message).setItems(messages) { _, which ->
            mPresenter.sendRejectReason(messages[which], call)
            setEndCallAction()
            endCall()
            showCallEnded()
        }.show()
    }

    override fun onDestroy() {
        handler.removeCallbacks(durationTicker)
        handler.removeCallbacks(hideControls)
        // Cleared only if it is still this screen, so a newer screen that registered in the
        // meantime keeps getting the updates.
        if (VOIPCall.callStateListener === this) {
            VOIPCall.callStateListener = null
        }
        if (isRendering) {
            // Releases the renderers' EGL resources, and only when init ran.
            primaryVideoView.release()
            secondaryVideoView.release()
        }
        super.onDestroy()
    }
}
