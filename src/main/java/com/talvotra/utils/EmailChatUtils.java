/*
 * Two helpers for mailing a chat export: one formats message times with the device's date and time
 * settings, and one starts the share chooser for a filled-in mail.
 */
package com.talvotra.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;

/**
 * Helpers for exporting a conversation by e-mail.
 */
class EmailChatUtils {

    /**
     * Formats a message time with the device's date and time formats.
     *
     * @param context context whose date and time settings are used
     * @param msgTime message time in microseconds
     * @return date and time, e.g. "1/31/2024 10:15 AM"
     */
    String getMessageDateTime(Context context, long msgTime) {
        // Message times are stored in microseconds, and Date takes milliseconds, so for example
        // 1500000 becomes 1500.
        Date date = new Date(msgTime / 1000L);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Opens the chooser of e-mail apps with the subject, body, recipients and attachments filled in.
     *
     * @param context     context that starts the chooser
     * @param subject     mail subject
     * @param body        mail text
     * @param recipients  mail addresses, may be empty
     * @param attachments file uris to attach
     */
    void sendingEmail(Context context, String subject, String body, String[] recipients, ArrayList<Uri> attachments) {
        // ACTION_SEND_MULTIPLE is the action that accepts a list in EXTRA_STREAM, so several media
        // files can be attached to one mail.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        // The chooser lets the user pick the mail app and uses the subject as its title.
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
