/*
 * Answers whether a date falls in the current week, the week before, the last month or the current
 * year, and formats month and year labels for the headers. The week checks share startOfWeek,
 * which builds the first midnight of a week from a fresh Calendar on each call, so nothing is kept
 * between calls.
 */
package com.dravaria.bizz.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date ranges used to group shared media and call logs under headers such as "Recent", "Last
 * week", "Last month", a month name or a year. Each check is measured from the current time, in
 * the device's time zone and locale (so a week starts on the locale's first day).
 */
public class SegregatorUtils {

    /**
     * @return true when the date is on or after the first day of the current week
     */
    public boolean isFromThisWeek(Date date) {
        // Dates later than now also count, since only the lower bound is checked.
        return !date.before(startOfWeek(0).getTime());
    }

    /**
     * @return true when the date falls in the week before the current one
     */
    public boolean isFromLastWeek(Date date) {
        // The range is half-open: the previous week's first midnight is included and this week's
        // first midnight is not.
        return !date.before(startOfWeek(-1).getTime()) && date.before(startOfWeek(0).getTime());
    }

    /**
     * @return true when the date is within one month before now
     */
    public boolean isFromLastMonth(Date date) {
        Calendar monthAgo = Calendar.getInstance();
        // Calendar clamps the day, so on 31 March the bound is the end of February at the same
        // time of day. The check has no upper bound, so dates from this week pass too.
        monthAgo.add(Calendar.MONTH, -1);
        return !date.before(monthAgo.getTime());
    }

    /**
     * @return true when the date is in the current calendar year
     */
    public boolean isFromThisYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        // The same calendar is reused after the current year is read, so both years are taken in
        // the same zone.
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) == thisYear;
    }

    /**
     * @return the full month name of the date, e.g. "March"
     */
    public String getMonthStr(Date date) {
        return new SimpleDateFormat("MMMM", Locale.getDefault()).format(date);
    }

    /**
     * @return the four-digit year of the date, e.g. "2018"
     */
    public String getYearStr(Date date) {
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Midnight of the first day of the week, shifted by the given number of weeks.
     */
    private Calendar startOfWeek(int weeksFromNow) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.add(Calendar.WEEK_OF_YEAR, weeksFromNow);
        return calendar;
    }
}
