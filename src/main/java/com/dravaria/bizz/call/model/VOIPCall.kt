/*
 * Process-wide holder for the active call: each assignment to state notifies the listener if one
 * is set, and the timer records a start time to report elapsed seconds.
 */
package com.dravaria.bizz.call.model

import android.os.SystemClock
import com.dravaria.bizz.call.CallStateListener

/**
 * Object class to store and update active call details.
 */
object VOIPCall {

    var state: State = State.COMPLETED
        set(value) {
            field = value
            callStateListener?.onCallStateChanged()
        }

    private var duration: Long = 0
    var callStateListener: CallStateListener? = null

    fun startCallTimer() {
        duration = SystemClock.elapsedRealtime()
    }

    fun resetTimer() {
        duration = -1
    }

    /**
     * Returns whole seconds since startCallTimer, e.g. start 5000 ms, now 12500 ms gives 7; gives
     * -1 after resetTimer or before any start.
     */
    fun getCurrentDuration(): Long {
        return if (duration > 0)
            (SystemClock.elapsedRealtime() - duration) / 1000
        else -1
    }

    enum class State {
        REQUESTING,
        CONNECTING,
        CALLING_OUTGOING,
        CALLING_INCOMING,
        CALL_IN_PROGRESS,
        COMPLETED,
        BUSY,
        UNANSWERED,
        FAILED
    }
}
