/*
 * Turns a message time in epoch microseconds into the time-of-day text of a chat bubble, following
 * the device's 12 or 24 hour setting.
 */
package com.dravaria.bizz.helper;

import android.content.Context;
import android.text.format.DateFormat;

import com.dravaria.bizz.utils.DateTimeUtils;

import java.util.Date;

/**
 * Time shown in a chat bubble. The day itself is shown by the date header above the messages.
 */
public class ChatMsgTime {

    /**
     * Time of day a message was sent, in the device's 12 or 24 hour format, e.g. "04:30 PM".
     *
     * @param context context whose time format setting is used
     * @param time    message time in epoch microseconds
     * @return the time text
     */
    public String getDaySentMsg(Context context, long time) {
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
        // Dividing by 1000 turns microseconds into the milliseconds that Date expects, e.g.
        // 1551800000000000 becomes 1551800000000.
        return DateTimeUtils.convertDateTime(pattern, new Date(time / 1000));
    }
}
