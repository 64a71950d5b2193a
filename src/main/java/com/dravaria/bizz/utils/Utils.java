/*
 * Gathers static helpers used across screens: a two-button confirmation dialog, a text share
 * sheet, relative and remaining time text, Base64 thumbnails, UTC-to-local date text and group
 * labels. Image files go through one chain: getImageFileName names a JPEG, getTempFolder finds or
 * creates the folder through getAppFolder, getNewTempJPGFile joins the two, and getLocalBitmapUri
 * writes the bitmap there and wraps the file in a content uri. Every folder helper tries to create
 * its folder on each call and still returns the path when that fails.
 */
package com.dravaria.bizz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.helper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * App-wide static helpers: confirmation dialogs, sharing, time left and relative times, the app's
 * folders on external storage and small image conversions.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Asks the user to confirm with a two-button dialog. Both buttons report to the same listener,
     * which tells them apart by {@link DialogInterface#BUTTON_POSITIVE} and
     * {@link DialogInterface#BUTTON_NEGATIVE}.
     *
     * @param activity activity that shows the dialog; nothing is shown when it is gone
     * @param title    dialog title, left out when empty
     * @param message  dialog message
     * @param positive label of the confirming button
     * @param negative label of the declining button
     * @param listener told which button was pressed
     */
    public static void promptUser(Activity activity, String title, String message, String positive,
                                  String negative, DialogInterface.OnClickListener listener) {
        // A finishing activity can no longer host a new dialog window, so the prompt is dropped
        // instead.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Opens the system share sheet for a piece of plain text.
     *
     * @param activity activity that starts the chooser
     * @param text     text to share
     */
    public static void shareText(Activity activity, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * Time since the given moment, in words at minute resolution, e.g. "5 minutes ago".
     *
     * @param timestamp epoch milliseconds
     * @return the relative time
     */
    public static CharSequence getRelativeTime(long timestamp) {
        // Passing now as the reference with minute resolution gives text such as "5 minutes ago";
        // a timestamp in the future gets future wording instead of "ago".
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Time left before an auction or a poll closes. It closes expiry hours after it was created.
     *
     * @param expiry    duration in hours
     * @param timestamp creation time, epoch milliseconds
     * @return milliseconds left; zero or less once it has closed
     */
    public static long getTimeLeft(int expiry, long timestamp) {
        // Example: with expiry 24 and a creation time 23 hours ago, 86,400,000 - 82,800,000 =
        // 3,600,000 ms are left, which is one hour.
        return timestamp + TimeUnit.HOURS.toMillis(expiry) - System.currentTimeMillis();
    }

    /**
     * Writes a duration in its two largest units, e.g. "2d 5h", "3h 20m", "45m" or "30s". Zero
     * and negative durations give "0s".
     *
     * @param millis duration in milliseconds
     * @return the readable duration
     */
    public static String millisToReadableDuration(long millis) {
        // This guard runs before the unit math below, which would otherwise produce negative
        // parts.
        if (millis <= 0) {
            return "0s";
        }
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        // The remainders drop the whole days and hours already shown in the larger unit. For
        // example, 90,061,000 ms is 1 day, 25 hours or 1501 minutes in total, so hours becomes 1
        // and minutes 1, giving "1d 1h".
        long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        // Only the two largest units are shown, so seconds appear only below one minute, and
        // exactly one day reads "1d 0h".
        if (days > 0) {
            return days + "d " + hours + "h";
        } else if (hours > 0) {
            return hours + "h " + minutes + "m";
        } else if (minutes > 0) {
            return minutes + "m";
        }
        // This line is reached only below one minute; 59,999 ms gives "59s" after truncation.
        return TimeUnit.MILLISECONDS.toSeconds(millis) + "s";
    }

    /**
     * @return a new JPEG file name made from the current time, e.g. "IMG_20200501_093000_123.jpg"
     */
    public static String getImageFileName() {
        // Locale.US keeps the digits ASCII whatever the device language. The millisecond part
        // keeps apart the names of captures taken in different milliseconds.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
                .format(System.currentTimeMillis()) + ".jpg";
    }

    /**
     * @return the folder that holds profile pictures, created if missing
     */
    public static String getProfileImageDir() {
        return getAppFolder("Profile");
    }

    /**
     * @return the folder for files kept only while they are edited or shared, created if missing
     */
    public static String getTempFolder() {
        return getAppFolder("Temp");
    }

    /**
     * @return a new, not yet existing JPEG file in the temp folder, or null if that folder cannot
     * be created
     */
    public static File getNewTempJPGFile() {
        File folder = new File(getTempFolder());
        // getTempFolder returns a path even when creating the folder failed, so the directory
        // check turns that case into null.
        return folder.isDirectory() ? new File(folder, getImageFileName()) : null;
    }

    /**
     * Saves the bitmap as a JPEG in the temp folder and returns a content uri that other apps can
     * read, for attaching it to a share intent.
     *
     * @param bitmap  image to save
     * @param context context that owns the file provider
     * @return the content uri, or null if the file could not be written
     */
    public static Uri getLocalBitmapUri(Bitmap bitmap, Context context) {
        File file = getNewTempJPGFile();
        if (file == null) {
            return null;
        }
        // The try-with-resources closes the stream before the uri is built, so readers see the
        // whole JPEG.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (IOException exception) {
            Logger.logError(exception);
            return null;
        }
        // The authority read from app_provider must match the FileProvider declared for the app,
        // and the file must lie under one of its configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getString(R.string.app_provider), file);
    }

    /**
     * @param thumbImage image bytes in Base64
     * @return the decoded image, or null if the text is empty or not an image
     */
    public static Bitmap getBitmapFromThumbImage(String thumbImage) {
        if (TextUtils.isEmpty(thumbImage)) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
            // returns null for bytes that are not an image, so both cases end in null.
            byte[] bytes = Base64.decode(thumbImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException exception) {
            Logger.logError(exception);
            return null;
        }
    }

    /**
     * Rewrites a server time, which is in UTC, in the device's time zone with the same pattern,
     * e.g. "2020-05-01 09:30:00" becomes "2020-05-01 15:00:00" in India.
     *
     * @param date    date text in UTC
     * @param pattern SimpleDateFormat pattern of the text
     * @return the local date text, or the text unchanged if it does not match the pattern
     */
    public static String convertDateToUTC(String date, String pattern) {
        // The parser is set to UTC and the formatter keeps the device zone, so the same pattern
        // reads in one zone and writes in the other.
        SimpleDateFormat utcFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(utcFormat.parse(date));
        } catch (ParseException exception) {
            Logger.logError(exception);
            return date;
        }
    }

    /**
     * @param groupType 0 private, 1 secure, 2 open
     * @return the group category label; unknown types read as private
     */
    public static String getGroupTypeString(int groupType) {
        switch (groupType) {
            case 1:
                return ResourceHelper.getString(R.string.group_category_secure);
            case 2:
                return ResourceHelper.getString(R.string.group_category_open);
            default:
                return ResourceHelper.getString(R.string.group_category_private);
        }
    }

    /**
     * @return the calling thread's stack, one "at ..." frame a line, for logging where a call came
     * from
     */
    public static String printStackTraceForCurrentThread() {
        StringBuilder stackTrace = new StringBuilder(Thread.currentThread().getName());
        // The listed frames include this method itself, above the code that called it.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            stackTrace.append("\n\tat ").append(element);
        }
        return stackTrace.toString();
    }

    /**
     * A folder under external storage/app name (spaces removed, as in MediaUtils.getSentPath).
     */
    private static String getAppFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator
                + ResourceHelper.getString(R.string.title_app_name).replace(" ", "")
                + File.separator + name);
        // mkdirs returns false when the folder already exists, so it runs only for a missing
        // folder. On failure the error is logged and the path is still returned.
        if (!folder.exists() && !folder.mkdirs()) {
            Logger.e("Cannot create folder " + folder);
        }
        return folder.getPath();
    }
}
