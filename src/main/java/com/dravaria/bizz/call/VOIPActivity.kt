/*
 * Base for call screens. Once bound to VOIPService it registers itself as the VOIPCall state
 * listener, works out the remote and local parties from the active call, then hands off to
 * onBoundToService. While attached to its window it keeps the screen on and shows over the lock
 * screen. UI actions and unanswered-call dialog callbacks end the call through endCall, which
 * signals the remote socket before stopping the service and dropping the reference. The binding is
 * released in onStop.
 */
package com.dravaria.bizz.call

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import com.talvotra.database.CfDatabaseManager
import com.talvotra.utils.SharedPreferenceManager
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.BasePresenter
import com.dravaria.bizz.base.IBaseView
import com.dravaria.bizz.call.model.VOIPCall
import com.dravaria.bizz.call.utils.CallAudioManager
import com.dravaria.bizz.call.view.IVOIPCallView
import com.dravaria.bizz.chat.ChatViewActivity
import com.dravaria.bizz.helper.Logger

/**
 * Base activity for call screens; binds to [VOIPService] and reacts to call state changes.
 */
abstract class VOIPActivity<V: IBaseView, P: BasePresenter<V>> : BaseActivity<V, P>(), IVOIPCallView, ServiceConnection, CallStateListener,
  UnansweredCallDialog.UnansweredCallDialogCallbacks {

  /**
   * Set true only in onServiceConnected with a non-null binder; onStop unbinds only while this is
   * true, and resetState clears it without unbinding.
   */
  private var isVoipServiceBound = false
  protected var mVoipService: VOIPService? = null
  private var notRespondingDialog: UnansweredCallDialog? = null
  /** Set to `true` when the call is unanswered after an outgoing call is dialled*/
  var isCallUnanswered = false
  protected var toUser:String? = ""
  private var fromUser:String? = ""

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // Either volume key silences the ringtone during an incoming call and consumes the event, so
    // the volume stays unchanged; in any other state the key gets default handling.
    if ((event?.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)||event?.keyCode == KeyEvent.KEYCODE_VOLUME_UP){
      Logger.i("Keycode event received. " + event.keyCode)
      if (VOIPCall.state == VOIPCall.State.CALLING_INCOMING){
        CallAudioManager.stopRinging()
        return true
      }
    }
    return super.onKeyDown(keyCode, event)
  }

  @SuppressLint("WakelockTimeout")
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    // API 27 and above use the activity methods; older versions fall back to the equivalent window
    // flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(true)
      setTurnScreenOn(true)
    } else {
      //for 26 (oreo) and below
      window.addFlags(
          WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
              WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
              WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
              WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    val keyguardManager = getSystemService(KEYGUARD_SERVICE) as? KeyguardManager

    // Asks the system to dismiss the lock screen on API 26 and above; the callback is empty, so
    // the outcome is ignored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager != null) {
      keyguardManager.requestDismissKeyguard(this, object: KeyguardManager.KeyguardDismissCallback() {
      })
    }
  }

  override fun showIncomingUI() {
    notRespondingDialog?.dismissSilently()
  }

  override fun showUnansweredUI() {
    isCallUnanswered = true

    // A new dialog is created on every call and replaces any earlier reference, which
    // showIncomingUI and later calls act on.
    notRespondingDialog = UnansweredCallDialog()
    notRespondingDialog?.setCallbacks(this)
    notRespondingDialog?.show(supportFragmentManager, "TAG")
  }

  override fun resetState() {
    isVoipServiceBound = false
    isCallUnanswered = false
  }

  override fun setEndCallAction() {

    // A duration of 0 or more counts as answered; otherwise an incoming call is Rejected and any
    // other call Cancelled, e.g. a duration of -1 on type "incoming" gives "Rejected".
    if (VOIPCall.getCurrentDuration() >= 0) {
      mVoipService?.activeCall?.setCallAction("Answered")
    } else if (mVoipService?.activeCall?.type == "incoming") {
      mVoipService?.activeCall?.setCallAction("Rejected")
    } else {
      mVoipService?.activeCall?.setCallAction("Cancelled")
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    Log.w("VOIP : ", "Binding to bound service imminent...")
    mPresenter.initViews()
  }

  override fun toggleTouchEventBlocking(isBlocked: Boolean) {
    Logger.e("Touch events blocked : $isBlocked")
    if (window != null) {
      if (isBlocked) {
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
      } else {
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
      }
    }
  }

  override fun connectToVOIPService() {
    bindService(
        Intent(this, VOIPService::class.java),
        this, Context.BIND_ABOVE_CLIENT
    )
  }

  override fun endCall() {
    // The ENDED status is signalled only when a target socket id exists; the service is stopped
    // either way.
    if (!TextUtils.isEmpty(mVoipService?.toSocketIdForActiveCall)) {
      mVoipService?.activeCall?.setCallStatus("ENDED")
      mVoipService?.apply {
        signal(toSocketIdForActiveCall!!, activeCall?.toJson()!!)
      }
    }
    mVoipService?.endCallAndStop(VOIPService.EndCallReqeustType.UI_EVENT)
    // Dropping the reference makes a later answerCall log an error instead of acting.
    mVoipService = null
  }

  override fun onServiceDisconnected(name: ComponentName?) {
    Logger.i("VOIP: " + " Service disconnected")
    VOIPCall.callStateListener = null
  }

  /**
   * The call is always ended, but the screen finishes only when the dialog was cancelled.
   */
  override fun onDismiss(isCancelled: Boolean) {
    isCallUnanswered = false
    endCall()
    if (isCancelled) {
      this.finish()
    }
  }

  override fun onRedial() {
  }

  override fun onSendAudioMessage() {
    // Opens the chat with the remote party, flagged for an audio message and carrying its roster
    // type, then ends the call and closes this screen.
    val roster = CfDatabaseManager.ROSTER.getRoster(toUser)
    val intent = Intent(this, ChatViewActivity::class.java)
        .putExtra("jid", toUser)
        .putExtra("message_id", "")
    startActivity(intent.putExtra("chat_type", roster.rosterType)
        .putExtra("is_for_audio", true))
    endCall()
    this.finish()
  }

  @Synchronized override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    if (service != null) {
      Logger.i("VOIP: " + " Service connected")
      isVoipServiceBound = true
      val binder = service as VOIPService.VOIPServiceBinder
      this.mVoipService = binder.getVOIPService()
      // If the call has already ended by the time binding completes, the screen finishes without
      // registering as listener or resolving users.
      if (mVoipService?.activeCall == null){
        Log.w("VOIP : ", "VOIP activity bound after the call has ended. Finishing ASAP")
        this.finish()
        return
      }

      VOIPCall.callStateListener = this
      // If the local jid equals the caller, the remote party is the callee, otherwise the caller;
      // e.g. a local user who placed the call gets toUser = callee.
      toUser = if (SharedPreferenceManager.instance.userJidFromPreference== mVoipService?.activeCall?.caller){
        mVoipService?.activeCall?.callee
      }else{
        mVoipService?.activeCall?.caller
      }
      // Mirrors the choice above, so fromUser is always the party matching the local side.
      fromUser = if (SharedPreferenceManager.instance.userJidFromPreference== mVoipService?.activeCall?.caller){
        mVoipService?.activeCall?.caller
      }else{
        mVoipService?.activeCall?.callee
      }
      onBoundToService()
    }
  }

  override fun answerCall() {
    if (mVoipService != null) {
      mVoipService!!.answerIncomingCall()
    } else {
      Logger.e("VOIP : " + "VOIP service not running")
    }
  }

  override fun onStop() {
    super.onStop()

    if (isVoipServiceBound) {
      Logger.i("VOIP: " + " Service unbound")
      unbindService(this)
      isVoipServiceBound = false
    }
  }
}
