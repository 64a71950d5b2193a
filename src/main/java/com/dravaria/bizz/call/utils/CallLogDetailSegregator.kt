/*
 * Sorts a list of call logs into labelled time buckets on a background thread and hands the result
 * to a listener on the main thread. segregate stores the list and runs the task on the thread-pool
 * executor; doInBackground files each log under the first matching label: today, this week, last
 * week, last month, a month label for this year, or else a year label. The LinkedHashMap keeps
 * labels in the order first seen, so bucket order follows the input order. The listener must be
 * set through the CallLogDetailSegregator method before results arrive.
 */
package com.dravaria.bizz.call.utils

import android.os.AsyncTask
import android.support.annotation.UiThread

import com.talvotra.model.CallLog
import com.dravaria.bizz.helper.ChatTimeOperations
import com.dravaria.bizz.helper.Logger
import com.dravaria.bizz.utils.SegregatorUtils

import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap

/**
 * An AsyncTask runs once, so each segregation needs a new instance; a second segregate on the same
 * one throws IllegalStateException.
 */
class CallLogDetailSegregator : AsyncTask<Void, Void, LinkedHashMap<String, ArrayList<CallLog>>>() {
    private var mListener: SegregationLogDetailListener? = null
    private var callLogs: List<CallLog>? = ArrayList()

    private val TODAY = "Today"
    private val RECENT = "Recent"
    private val LAST_WEEK = "Last week"
    private val LAST_MONTH = "Last month"

    /**
     * Filled by doInBackground and returned as the result itself.
     */
    private var segregatedMessages: LinkedHashMap<String, ArrayList<CallLog>> = LinkedHashMap()
    private val segregatorUtils = SegregatorUtils()
    private val mLock = Any()

    interface SegregationLogDetailListener {
        fun onUserCallLogSegregationCompleted(segregatedList: LinkedHashMap<String, ArrayList<CallLog>>)
    }

    /**
     * An ordinary method, not a constructor; it replaces any earlier listener, and without it
     * onPostExecute delivers nothing.
     */
    public fun CallLogDetailSegregator(listener: SegregationLogDetailListener) {
        if (mListener != null) {
            mListener = null
        }
        mListener = listener
    }

    @UiThread
    fun segregate(callLogs: List<CallLog>?) {
        // A null list starts no task, so the listener is never called.
        if (callLogs == null) return
        this.callLogs = callLogs
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun doInBackground(vararg params: Void?): LinkedHashMap<String, ArrayList<CallLog>> {

        if (callLogs == null) {
            throw IllegalStateException("Call segregate() with the message list")
        }
        // Guards the map while it is filled on the worker thread.
        synchronized(mLock) {
            callLogs?.forEach {
                Logger.i("MessageSegregator : Segregation in progress : " + it.timeOfCall)
                // A null timeOfCall becomes the 0 ms date and skips the today check, so it lands
                // in whichever later bucket that date matches.
                val date = Date(it.timeOfCall ?: 0)
                // The helper gets timeOfCall divided by 1000, e.g. 90,000 becomes 90, while Date
                // takes the undivided value.
                if (it.timeOfCall != null && ChatTimeOperations.equalsWithYesterday(it.timeOfCall!!/1000, "today")) {
                    Logger.e("Message is from this today : $date")
                    this@CallLogDetailSegregator.getMessagesFor(TODAY).add(it)
                } else if (segregatorUtils.isFromThisWeek(date)) {
                    Logger.e("Message is from this week : $date")
                    this@CallLogDetailSegregator.getMessagesFor(RECENT).add(it)
                } else if (segregatorUtils.isFromLastWeek(date)) {
                    Logger.e("Message is from last week : $date")
                    this@CallLogDetailSegregator.getMessagesFor(LAST_WEEK).add(it)
                } else if (segregatorUtils.isFromLastMonth(date)) {
                    Logger.e("Message is from last month : $date")
                    this@CallLogDetailSegregator.getMessagesFor(LAST_MONTH).add(it)
                } else if (segregatorUtils.isFromThisYear(date)) {
                    Logger.e("Message is from this year : $date")
                    this@CallLogDetailSegregator.getMessagesFor(segregatorUtils.getMonthStr(date))
                            .add(it)
                } else {
                    Logger.e("Message is too old : $date")
                    this@CallLogDetailSegregator.getMessagesFor(segregatorUtils.getYearStr(date))
                            .add(it)
                }
            }
        }
        return segregatedMessages
    }

    /**
     * A null result is replaced by an empty map, so a set listener is always called once.
     */
    override fun onPostExecute(result: LinkedHashMap<String, ArrayList<CallLog>>?) {
        super.onPostExecute(result)
        if (result != null && mListener != null) {
            mListener!!.onUserCallLogSegregationCompleted(result)
            return
        }

        if (mListener != null) {
            mListener!!.onUserCallLogSegregationCompleted(LinkedHashMap())
        }
    }

    /**
     * Get-or-create: the first log for a label adds a new list, which fixes that label's position
     * in the map.
     */
    private fun getMessagesFor(key: String): ArrayList<CallLog> {
        return segregatedMessages[key]
            ?: ArrayList<CallLog>().also { segregatedMessages[key] = it }
    }
}
