/*
 * Collapses a list of call logs into one entry per other party on a background thread, then gives
 * the resulting map to a listener on the main thread. The caller first stores a listener through
 * the CallLogListSegregator method, then calls segregate, which keeps the list and starts the task
 * on the thread pool. doInBackground fills the shared map and onPostExecute delivers it. An
 * AsyncTask runs only once, so each segregation needs a new instance.
 */
package com.dravaria.bizz.call.utils

import android.os.AsyncTask
import android.support.annotation.UiThread

import com.talvotra.model.CallLog
import com.talvotra.utils.SharedPreferenceManager

import java.util.LinkedHashMap

class CallLogListSegregator : AsyncTask<Void, Void, LinkedHashMap<String, CallLog>>() {

    /**
     * Keyed by the other party's JID in insertion order, so parties appear in the order of their
     * first call in the input. Each value is the first log seen for that party, and its callCount
     * holds the running total.
     */
    private val callLogListSegregator = LinkedHashMap<String, CallLog>()
    private var segrationStatusListener: SegrationStatusListener? = null
    private var callLogs: List<CallLog> = mutableListOf()

    /**
     * This is a plain method, not a constructor; without it the listener stays null and the result
     * reaches no one.
     */
    fun CallLogListSegregator(segrationStatusListener: SegrationStatusListener) {
        this.segrationStatusListener = segrationStatusListener

    }

    @UiThread
    fun segregate(callLogs: List<CallLog>?) {
        // A null list starts nothing, so the listener is never called.
        if (callLogs == null) {
            return
        }
        this.callLogs = callLogs
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Groups the current user's calls by the other party's JID and counts the calls per party.
    override fun doInBackground(vararg p0: Void?): LinkedHashMap<String, CallLog> {
        val userJid = SharedPreferenceManager.instance.userJidFromPreference

        // Example: three incoming logs from A and one outgoing log to B give {A: first A log with
        // callCount 3, B: callCount 1}. A log is skipped if its type matches neither string or if
        // the user is not on the expected side.
        for (callLog in callLogs) {
            if ("incoming" == callLog.type && userJid == callLog.callee) {
                if (callLogListSegregator.containsKey(callLog.caller)) {
                    val existingLog = callLogListSegregator[callLog.caller]
                    existingLog!!.callCount = existingLog.callCount + 1
                    callLogListSegregator[callLog.caller] = existingLog
                } else {
                    // The input log object itself is stored and its callCount is overwritten, so
                    // objects in the caller's list are changed.
                    callLog.callCount = 1
                    callLogListSegregator[callLog.caller] = callLog
                }
            } else if ("outgoing" == callLog.type && userJid == callLog.caller) {
                if (callLogListSegregator.containsKey(callLog.callee)) {
                    val existingLog = callLogListSegregator[callLog.callee]
                    existingLog!!.callCount = existingLog.callCount + 1
                    callLogListSegregator[callLog.callee!!] = existingLog
                } else {
                    callLog.callCount = 1
                    callLogListSegregator[callLog.callee!!] = callLog
                }
            }
        }
        return callLogListSegregator
    }

    override fun onPostExecute(result: LinkedHashMap<String, CallLog>?) {
        super.onPostExecute(result)

        if (result == null || callLogListSegregator == null) {
            // An absent result still reaches the listener, as an empty map.
            if (callLogListSegregator != null) segrationStatusListener?.onSegregationCompleted(LinkedHashMap())
        } else {
            segrationStatusListener?.onSegregationCompleted(result)
        }
    }

    fun interface SegrationStatusListener {
        fun onSegregationCompleted(segregatedList: LinkedHashMap<String, CallLog>)
    }
}
