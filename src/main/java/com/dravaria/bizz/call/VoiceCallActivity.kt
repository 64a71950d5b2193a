/*
 * Once bound to VOIPService, the screen fills in the user, the mic and speaker states and the
 * buttons for an incoming or outgoing call. It then asks VoiceCallPresenter for the current call
 * state. Clicks and state changes go to that presenter, which answers through the IVoiceCallView
 * methods here. A main-thread ticker redraws the duration every second, from the moment the call
 * is in progress until it ends or the screen is destroyed.
 */
package com.dravaria.bizz.call

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvotra.model.Vcard
import com.talvotra.utils.CallUtils
import com.talvotra.v2.utils.Utils
import com.dravaria.bizz.R
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.call.model.VOIPCall
import com.dravaria.bizz.call.presenter.VoiceCallPresenter
import com.dravaria.bizz.call.view.IVoiceCallView
import com.dravaria.bizz.helper.MediaUtils

/**
 * The screen of a voice call, incoming or outgoing, opened by [VOIPService]: the other party, how
 * far the call got (then its duration), buttons to answer, reject with a text or end the call, and
 * to turn the microphone and the speaker on or off.
 */
class VoiceCallActivity : VOIPActivity<IVoiceCallView, VoiceCallPresenter>(), IVoiceCallView {

    private val ivUser: ImageView by lazyBind(R.id.iv_voice_call_user)
    private val tvUserName: TextView by lazyBind(R.id.tv_voice_call_user_name)
    private val tvStatus: TextView by lazyBind(R.id.tv_voice_call_status)
    private val fabSpeaker: View by lazyBind(R.id.fab_call_speaker)
    private val fabMic: View by lazyBind(R.id.fab_call_mic)
    private val fabAnswer: View by lazyBind(R.id.fab_voip_audio_attend_call)
    private val fabRejectWithMessage: View by lazyBind(R.id.fab_voip_audio_incoming_reject_with_message)

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 1000 ms; removing it from the handler stops the loop.
     */
    private val durationTicker = object : Runnable {
        override fun run() {
            updateDuration(VOIPCall.getCurrentDuration())
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_call)
        addViewClickListener(fabSpeaker, fabMic, fabAnswer, fabRejectWithMessage, findViewById(R.id.fab_call_reject_end_call))
        mPresenter.initViews()
    }

    override fun initPresenter(): VoiceCallPresenter {
        return VoiceCallPresenter()
    }

    override fun onClick(v: View?) {
        if (v != null) {
            mPresenter.onViewClicked(v.id)
            mPresenter.updateMicState()
            // Both the mic and the speaker icons are refreshed after any click, since the button
            // clicked may have changed either one.
            mPresenter.updateSpeakerState()
        }
    }

    /**
     * Only sets views and asks for the current state, so it can run on every bind.
     */
    override fun onBoundToService() {
        val jid = toUser ?: return
        tvUserName.text = Utils.getIdFromJid(jid)
        mPresenter.getUserVcard(jid)?.let { updateUserDetails(it) }
        mPresenter.updateMicState()
        mPresenter.updateSpeakerState()
        // The incoming buttons appear only for an incoming call; showCallConnecting hides them
        // again once the call is answered.
        if (mVoipService?.activeCall?.type == "incoming") showIncomingUI() else showOutgoingUI()
        mPresenter.refreshCallState()
    }

    /** The presenter shows each state; a call that ends busy or failed closes the screen as well. */
    override fun onCallStateChanged() {
        mPresenter.onCallStateChanged()
        if (VOIPCall.state == VOIPCall.State.BUSY) {
            showToast(R.string.call_user_busy)
        }
        // Busy and failed calls are ended by the service with their state kept, so the screen
        // closes itself here.
        if (VOIPCall.state == VOIPCall.State.BUSY || VOIPCall.state == VOIPCall.State.FAILED) {
            showCallEnded()
        }
    }

    override fun onVOIPError(errorDesc: String) {
        mPresenter.onVOIPError(errorDesc)
    }

    override fun updateUserDetails(vcard: Vcard) {
        vcard.nickName?.let { tvUserName.text = it.decodeUTF() }
        // The picture is loaded through MediaUtils, with the small profile placeholder.
        MediaUtils.loadImageWithGlide(this, vcard.image, ivUser, R.drawable.ic_profile_small_place_holder)
    }

    override fun showIncomingUI() {
        super.showIncomingUI()
        tvStatus.setText(R.string.txt_incoming_voice_call)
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
        handler.removeCallbacks(durationTicker)
        // Removed first so that showing in-progress twice does not start two tickers; run() shows
        // the duration at once.
        durationTicker.run()
    }

    override fun updateDuration(duration: Long) {
        tvStatus.text = CallUtils.longToReadableDuration(duration)
    }

    override fun toggleSpeakerIcon(showSpeakerEnabled: Boolean) {
        // A half-transparent icon shows that the speaker is off.
        fabSpeaker.alpha = if (showSpeakerEnabled) 1f else 0.5f
    }

    override fun toggleMicIcon(showMicEnabled: Boolean) {
        fabMic.alpha = if (showMicEnabled) 1f else 0.5f
    }

    override fun showCallEnded() {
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
        // Cleared only if it is still this screen, so a newer screen keeps getting the updates.
        if (VOIPCall.callStateListener === this) {
            VOIPCall.callStateListener = null
        }
        super.onDestroy()
    }
}
