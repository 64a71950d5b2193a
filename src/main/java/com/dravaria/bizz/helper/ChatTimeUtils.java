/*
 * Builds the chat toolbar status from the contact's idle seconds, using ChatMsgTime for the time
 * text and ChatTimeOperations for the today or yesterday check.
 */
package com.dravaria.bizz.helper;

import android.content.Context;

import com.dravaria.bizz.R;
import com.dravaria.bizz.utils.DateTimeUtils;

import java.util.Date;

/**
 * Last seen text of the chat toolbar.
 */
public class ChatTimeUtils {

    /**
     * Turns the idle time the server reports for a contact into the toolbar status: "Online" when
     * the contact is active now, otherwise when it was last seen, e.g. "last seen today at 04:30 PM".
     *
     * @param context   context for the texts
     * @param timeStamp seconds since the contact's last activity
     * @return the status text
     */
    public String getLastSeenTime(Context context, long timeStamp) {
        // Zero or a negative idle time both count as online.
        if (timeStamp <= 0) {
            return context.getString(R.string.chat_status_online);
        }
        // Idle seconds become an epoch-millisecond moment; e.g. 90 seconds idle gives now minus
        // 90000 ms.
        long lastSeen = System.currentTimeMillis() - timeStamp * 1000;
        // getDaySentMsg expects microseconds, hence the extra multiplication by 1000.
        String time = new ChatMsgTime().getDaySentMsg(context, lastSeen * 1000);
        if (ChatTimeOperations.equalsWithYesterday(lastSeen, "today")) {
            return context.getString(R.string.chat_last_seen_today, time);
        } else if (ChatTimeOperations.equalsWithYesterday(lastSeen, "yesterday")) {
            return context.getString(R.string.chat_last_seen_yesterday, time);
        }
        return context.getString(R.string.chat_last_seen_on,
                DateTimeUtils.convertDateTime("dd MMM yyyy", new Date(lastSeen)));
    }
}
