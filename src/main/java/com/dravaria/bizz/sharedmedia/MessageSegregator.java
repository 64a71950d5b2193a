/*
 * Groups a list of messages into dated buckets on a background thread and hands the ordered map
 * back on the UI thread. segregate() stores the list and starts the task on the thread pool.
 * doInBackground files each message under the first matching bucket key, and onPostExecute passes
 * the map to the listener. Keys appear in the order their first message is met, because the map is
 * a LinkedHashMap.
 */
package com.dravaria.bizz.sharedmedia;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.talvotra.model.Message;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.utils.SegregatorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class MessageSegregator extends AsyncTask<Void, Void, LinkedHashMap<String, List<Message>>> {
    /**
     * Static, so segregation runs one task at a time across all instances, even though the thread
     * pool executor could run them in parallel.
     */
    private static final Object mLock = new Object();
    private LinkedHashMap<String, List<Message>> segeggratedMessages = new LinkedHashMap<>();
    private SegregatorUtils segregatorUtils = new SegregatorUtils();
    private SegregationListener mListener;
    private List<Message> mMessages = null;

    public static final String RECENT = "Recent";
    public static final String LAST_MONTH = "Last month";
    public static final String LAST_WEEK = "Last week";
    public MessageSegregator(SegregationListener listener) {
        mListener = listener;
    }
    @UiThread
    public void segregate(@Nullable List<Message> messages) {
        // A null list returns without starting the task, so no callback ever arrives. An AsyncTask
        // can be executed only once, so each instance can segregate only one list.
        if(messages == null) return;
        mMessages = messages;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private  List<Message> getMessagesFor(String key) {
        // Creates the bucket on first use; later calls for the same key return that same list.
        if(segeggratedMessages.get(key) != null) return segeggratedMessages.get(key);
        List<Message> messages = new ArrayList<>();
        segeggratedMessages.put(key, messages);
        return segeggratedMessages.get(key);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.i("MessageSegregator : Segregation started");
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, List<Message>> messages) {
        super.onPostExecute(messages);
        Logger.i("MessageSegregator : Segregation done");
        if(mListener != null) mListener.onSegregationComplete(messages);
    }

    @Override
    protected LinkedHashMap<String, List<Message>> doInBackground(Void... voids) {
        // Guards against the task being started without going through segregate().
        if(mMessages == null) throw new IllegalStateException("Call segregate() with the message list");
        synchronized (mLock) {
            for(Message message : mMessages) {
                Logger.i("MessageSegregator : Segregation in progress : " + message.getMid());
                // A missing time counts as 0 millis, the epoch. A non-numeric time makes
                // Long.valueOf throw on the worker thread.
                long millis = (message.getMsgTime() == null) ? 0 : Long.valueOf(message.getMsgTime());
                final Date messageSharedDate = new Date(millis);
                // The checks run from newest to oldest and the first match wins, so a date from
                // this week goes to RECENT even though it is also from this year. Example:
                // messages from this week, then from earlier this year before last month, then
                // from last week give the keys Recent, that month's string, and Last week, in that
                // order.
                if(segregatorUtils.isFromThisWeek(messageSharedDate)) {
                    // From this week
                    Logger.e("Message is from this week : " + messageSharedDate.toString());
                    getMessagesFor(RECENT).add(message);
                } else if(segregatorUtils.isFromLastWeek(messageSharedDate)) {
                    // From last week
                    Logger.e("Message is from last week : " + messageSharedDate.toString());
                    getMessagesFor(LAST_WEEK).add(message);
                } else if(segregatorUtils.isFromLastMonth(messageSharedDate)) {
                    // From last month
                    Logger.e("Message is from last month : " + messageSharedDate.toString());
                    getMessagesFor(LAST_MONTH).add(message);
                } else if(segregatorUtils.isFromThisYear(messageSharedDate)){
                    // Still from this year
                    Logger.e("Message is from this year : " + messageSharedDate.toString());
                    getMessagesFor(segregatorUtils.getMonthStr(messageSharedDate)).add(message);
                } else {
                    // Too old
                    Logger.e("Message is too old : " + messageSharedDate.toString());
                    getMessagesFor(segregatorUtils.getYearStr(messageSharedDate)).add(message);
                }
            }
            return segeggratedMessages;
        }
    }

    @FunctionalInterface
    public interface SegregationListener {
        void onSegregationComplete(LinkedHashMap<String, List<Message>> groupedMessages);
    }
}
