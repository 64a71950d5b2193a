/*
 * Sends a media message's local file to another app through the system share chooser, looking the
 * message up by id in the SDK database and exposing the file through the app's FileProvider.
 */
package com.dravaria.bizz.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.R;

import java.io.File;
import java.util.Locale;

/**
 * Shares chat media with other apps.
 */
public class MediaShareUtils {

    /**
     * No instances; the single method is static.
     */
    private MediaShareUtils() {
    }

    /**
     * Offers the local file of a media message to the apps that can receive it. The file goes
     * out as a content URI of the app's file provider, readable by the receiving app only.
     *
     * @param messageId id of the media message
     * @param activity  screen the chooser opens from
     */
    public static void shareMediaExternal(String messageId, Activity activity) {
        // Any failure from the database lookup to opening the chooser is caught below and only
        // logged; the caller gets no signal.
        try {
            Message message = CfDatabaseManager.MESSAGE.getMessage(messageId);
            MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
            File file = new File(messageDetail.getMedia().getLocalPath());
            // The authority comes from the app_provider string and must match the provider the app
            // declares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.app_provider), file);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MediaUtils.getFileExtension(file.getName()).toLowerCase(Locale.ROOT));
            Intent shareIntent = new Intent(Intent.ACTION_SEND)
                    .setType(mimeType != null ? mimeType : messageDetail.getMessageType() + "/*")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.action_share)));
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }
}
