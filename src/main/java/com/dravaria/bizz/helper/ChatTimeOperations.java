/*
 * Formats message and call times for list rows, day headers and plain dates, and reduces a time to
 * the start of its day for grouping. Each public method divides microseconds by 1000 and then asks
 * equalsWithYesterday whether the time is today, yesterday or older. The calendar checks use the
 * device's default time zone, so a time near midnight can fall on different days on different
 * devices.
 */
package com.dravaria.bizz.helper;

import android.content.Context;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats the times of chat messages and call logs. Those times are stored as epoch
 * microseconds (milliseconds times 1000), so every method here takes microseconds except
 * {@link #equalsWithYesterday(long, String)}, which takes milliseconds.
 */
public class ChatTimeOperations {

    /**
     * Day keys understood by equalsWithYesterday; other classes pass the same literals.
     */
    private static final String TODAY = "today";
    private static final String YESTERDAY = "yesterday";

    /**
     * Tells whether a time falls on today or on yesterday.
     *
     * @param timeInMillis epoch milliseconds
     * @param day          "today" or "yesterday"
     * @return true if the time is on that day of the device's calendar
     */
    public static boolean equalsWithYesterday(long timeInMillis, String day) {
        // Any day value other than "yesterday", "today" included, is matched against the current
        // day.
        Calendar dayToMatch = Calendar.getInstance();
        if (YESTERDAY.equals(day)) {
            // Adding -1 to DAY_OF_YEAR also rolls the year back, so on 1 January yesterday is 31
            // December of the year before.
            dayToMatch.add(Calendar.DAY_OF_YEAR, -1);
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        // Year and day of year must both match; day of year alone would also match the same date
        // in another year.
        return dayToMatch.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && dayToMatch.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Time of the last message or call of a list row: the time of day for today, "Yesterday", or
     * the date for anything older.
     *
     * @param context context for the texts
     * @param time    epoch microseconds
     * @return the text to show
     */
    public String getRecentChatTime(Context context, long time) {
        // The day checks take milliseconds, while getDaySentMsg below is still given the
        // microsecond value.
        long millis = time / 1000;
        if (equalsWithYesterday(millis, TODAY)) {
            return new ChatMsgTime().getDaySentMsg(context, time);
        } else if (equalsWithYesterday(millis, YESTERDAY)) {
            return context.getString(R.string.chat_time_yesterday);
        }
        // Anything not today or yesterday, a time on a later day included, gives the numeric date,
        // e.g. 05/03/2019.
        return DateTimeUtils.convertDateTime("dd/MM/yyyy", new Date(millis));
    }

    /**
     * Day header of the chat list: "Today", "Yesterday" or the date, e.g. "05 Mar 2019".
     *
     * @param time epoch microseconds
     * @return the header text
     */
    public String getChatDateTime(long time) {
        long millis = time / 1000;
        if (equalsWithYesterday(millis, TODAY)) {
            return ResourceHelper.getString(R.string.chat_time_today);
        } else if (equalsWithYesterday(millis, YESTERDAY)) {
            return ResourceHelper.getString(R.string.chat_time_yesterday);
        }
        // The microsecond value is passed on unchanged because getDateFromTimestamp does its own
        // division.
        return getDateFromTimestamp(time);
    }

    /**
     * Date of a time, e.g. "05 Mar 2019".
     *
     * @param time epoch microseconds
     * @return the date text
     */
    public String getDateFromTimestamp(long time) {
        return DateTimeUtils.convertDateTime("dd MMM yyyy", new Date(time / 1000));
    }

    /**
     * Start of the day a time falls on, so that times of one day compare equal.
     *
     * @param time epoch microseconds
     * @return epoch milliseconds of that day's midnight in the device's time zone
     */
    public long getDateInMilli(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time / 1000);
        // Clearing hour, minute, second and millisecond leaves local midnight, so times of 09:00
        // and 23:59 on one day both return the same value.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
