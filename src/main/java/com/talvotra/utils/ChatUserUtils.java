package com.talvotra.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.listener.MediaCompletionListener;
import com.talvotra.model.Message;
import com.talvotra.model.OfflineReceipt;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.models.Contact;

import java.util.HashMap;
import java.util.Map;

/**
 * The common methods used for changed and common methods for
 * all should be added in this class..
 */
public class ChatUserUtils implements MediaCompletionListener {

    /**
     * Map Collection used to maintain the message object along with the
     * MediaOperation class used for message.
     */
    private Map<String, MediaOperations> mediaOperationsMap;

    /**
     * To create MediaOperations map object.
     */
    public ChatUserUtils() {
        // Keyed by message id; an entry is removed when its media operation completes.
        this.mediaOperationsMap = new HashMap<>();
    }

    /**
     * To get the Name as String of the selected RosterModel object
     * which will contain only JAbberId value will return as number as
     * username in String format.
     *
     * @param item RosterModel Object
     * @return String with userName or Number...
     */
    public String getRosterName(Contact item) {
        // Falls back to the part of the jid before the last '@' when the nickname is null or
        // empty. A jid without '@' yields an empty name.
        String rName = item.getNickName();

        if (TextUtils.isEmpty(rName)) {
            rName = ChatUtils.getUserFromJid(item.getJid());
        }

        return rName;
    }

    /**
     * To handle the download for the message object and update the media status
     * as 3(Downloading).
     *
     * @param userMessage Message object to be downloaded
     */
    public static void mediaAutoDownload(Message userMessage) {
        // Nothing happens while offline; the media status is left unchanged.
        Context appContext = ZalderioFlyApplication.getAppContext();
        if (ZalderioFlyApplication.isNetConnected(appContext)) {
            //download the media.
            MessageDetail objMessageDetail = Utils.getGSONInstance().fromJson(userMessage.getMsgBody(),
                    MessageDetail.class);
            // The message body is parsed as a MessageDetail, the media's isDownloaded is set to 3,
            // and the body is written back and saved before the download starts. This way the
            // stored status already shows downloading while the transfer runs.
            MediaDetail object = objMessageDetail.getMedia();
            object.setIsDownloaded(3);
            objMessageDetail.setMedia(object);
            userMessage.setMsgBody(Utils.getGSONInstance().toJson(objMessageDetail));
            CfDatabaseManager.MESSAGE.updateMessage(userMessage);
            ZalderioFlyApplication.downloadMedia(userMessage);
        }
    }

    @Override
    public void onMediaOperationCompleted(Message message, MessageDetail messageDetail, int status) {
        // The map entry is removed first, whatever the result.
        mediaOperationsMap.remove(message.getMid());
        int mediaStatus = status;
        MediaDetail object = messageDetail.getMedia();
        // Only statuses of 3 or more are written to the media detail. Lower values leave the
        // stored download status as it was, though the body is still re-serialized and saved.
        if (3 <= mediaStatus) {
            updateMediaStatus(messageDetail, mediaStatus);
        }
        messageDetail.setMedia(object);
        message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
        message.update();

        // After the message is saved, MEDIA_UPLOAD_DOWNLOAD is broadcast with the message id so
        // listeners can reload it.
        Intent intent = new Intent(ConstantActions.MEDIA_UPLOAD_DOWNLOAD);
        intent.putExtra("message_id", message.getMid());
        ZalderioFlyApplication.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void onMediaDownloadProgressChanged(Message message, int totalBytes, int downloadedBytes) {
        //no implementation needed yet.
    }

    @Override
    public void onMediaUploadProgressChanged(Message message, int uploadedBytes) {
        //no implementation needed yet.
    }

    /**
     * To update the MediaDetail object for the MessageDetail object based
     * on the type and message anyway.
     *
     * @param objMessageDetail MessageDetail object to be updated
     * @param downloadStatus   Result from the media after completion
     */
    private void updateMediaStatus(MessageDetail objMessageDetail, int downloadStatus) {
        // The same 3-or-more threshold as onMediaOperationCompleted; it repeats that caller's
        // check.
        MediaDetail objMediaDetail = objMessageDetail.getMedia();
        if (3 <= downloadStatus) {
            objMediaDetail.setIsDownloaded(downloadStatus);
        }
    }

    /**
     * Method that constructs offline receipt chat message object.
     *
     * @param mid         Message id.
     * @param messageType Type of message.
     * @param chatUser    User to whom the message should be sent.
     * @return OfflineReceipt class object.
     */
    public OfflineReceipt getOfflineReceipt(String mid, String messageType, String chatUser) {
        // Only mid, type and recipient jid are set on the receipt.
        OfflineReceipt offlineReceipt = new OfflineReceipt();
        offlineReceipt.setMid(mid);
        offlineReceipt.setType(messageType);
        offlineReceipt.setToJid(chatUser);
        return offlineReceipt;
    }
}
