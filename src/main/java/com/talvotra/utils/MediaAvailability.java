/*
 * Classifies messages by type and checks a media message's stored state and local file.
 * isMediaFileAvailable first tests the type and reads the message body from the database only for
 * media types.
 */
package com.talvotra.utils;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;

import java.io.File;

/**
 * Tells media messages apart from the other messages and checks whether the file of a media
 * message is present on the device.
 */
public class MediaAvailability {

    /**
     * Checks whether the message type carries a file: image, audio, video or file.
     *
     * @param messageType type of the message
     * @return true for a media message type
     */
    public boolean isMediaType(String messageType) {
        return MessageType.MESSAGE_TYPE_IMAGE.equals(messageType)
                || MessageType.MESSAGE_TYPE_AUDIO.equals(messageType)
                || MessageType.MESSAGE_TYPE_VIDEO.equals(messageType)
                || MessageType.MESSAGE_TYPE_FILE.equals(messageType);
    }

    /**
     * Checks whether the message type belongs to a group only (poll, campaign or live stream) and
     * the message was sent in a group, so it cannot be taken out of that group.
     *
     * @param messageType type of the message
     * @param chatType    chat type of the message
     * @return true for a group-only message in a group chat
     */
    public boolean isOlyGroupMediaType(String messageType, String chatType) {
        // Checks the chat type first, so the same poll, campaign or stream type in a one-to-one
        // chat gives false.
        return "groupchat".equals(chatType) && (MessageType.MSG_TYPE_POLL.equals(messageType)
                || MessageType.MSG_TYPE_CAMPAIGN.equals(messageType)
                || MessageType.MSG_TYPE_STREAM_MESSAGE.equals(messageType));
    }

    /**
     * Checks whether the message's media is complete on the device: its local file exists and it
     * was uploaded (upload state 2) or downloaded (download state 4).
     *
     * @param message the message
     * @return true when the media is uploaded or downloaded and its local file exists
     */
    public boolean isMediaAvailable(Message message) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        // && binds tighter than ||, so the media fails only when it is neither uploaded (2) nor
        // downloaded (4). A message with upload state 2 and download state 0 passes on to the file
        // check.
        if (messageDetail == null || messageDetail.getMedia() == null
                || messageDetail.getMedia().getIsUploading() != 2 && messageDetail.getMedia().getIsDownloaded() != 4) {
            return false;
        }
        String localPath = Utils.returnEmptyStringIfNull(messageDetail.getMedia().getLocalPath());
        // An empty path returns false without touching the file system.
        return !localPath.isEmpty() && new File(localPath).exists();
    }

    /**
     * Checks whether the message is a media message whose file exists on the device.
     *
     * @param messageType type of the message
     * @param message     the message
     * @return true when the type is a media type and its file is present
     */
    public boolean isMediaFileAvailable(String messageType, Message message) {
        // Short-circuits, so a text message never causes the body lookup in isMediaAvailable.
        return isMediaType(messageType) && isMediaAvailable(message);
    }
}
