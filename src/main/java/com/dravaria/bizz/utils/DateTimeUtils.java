/*
 * Static helpers around SimpleDateFormat; each call builds a fresh formatter in the default
 * locale, so no formatter is shared between calls.
 */
package com.dravaria.bizz.utils;

import com.dravaria.bizz.helper.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats and parses dates with SimpleDateFormat patterns.
 */
public class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * Writes a date in the device's time zone, e.g. "dd MMM, hh:mma" gives "05 Mar, 04:30PM".
     *
     * @param pattern SimpleDateFormat pattern
     * @param date    date to format
     * @return the formatted date
     */
    public static String convertDateTime(String pattern, Date date) {
        // The locale affects month names and AM/PM markers, so the same pattern can read
        // differently on different devices.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads a date written in the device's time zone.
     *
     * @param date    date text, e.g. "2020-05-01 09:30:00"
     * @param pattern SimpleDateFormat pattern of the text, e.g. "yyyy-MM-dd HH:mm:ss"
     * @return the date, or null if the text does not match the pattern
     */
    public static Date dateFromString(String date, String pattern) {
        // Delegates with the device's zone id, so both overloads share the null and parse-error
        // handling.
        return dateFromString(date, pattern, TimeZone.getDefault().getID());
    }

    /**
     * Reads a date written in the given time zone, e.g. a server time in "UTC".
     *
     * @param date     date text
     * @param pattern  SimpleDateFormat pattern of the text
     * @param timeZone time zone id of the text
     * @return the date, or null if the text is missing or does not match the pattern
     */
    public static Date dateFromString(String date, String pattern, String timeZone) {
        // Null text returns null before any formatter is built.
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // TimeZone.getTimeZone falls back to GMT for an unknown id instead of failing.
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        try {
            // parse reads from the start of the text and can accept text that has extra characters
            // after a match.
            return format.parse(date);
        } catch (ParseException exception) {
            // Mismatches are logged and reported as null, so callers must check the result.
            Logger.logError(exception);
            return null;
        }
    }
}
