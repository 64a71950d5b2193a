package com.talvotra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Created for calling the common methods for
 * chatting...
 */
public class ChatUtils {

    /**
     * To prepare the userName in String format from its userJid
     *
     * @param userJid current userJid to be splitted
     * @return String just username without domain name...
     */
    public static String getUserFromJid(String userJid) {
        // The last '@' splits the jid: "alice@host" gives "alice". With no '@', an empty string is
        // returned rather than the whole jid.
        int index = userJid.lastIndexOf('@');
        return (index != -1) ? (userJid.substring(0, index)) : ("");
    }

    /**
     * To forward the already available message at the group or chat
     * configuration.
     *
     * @param messageIds Message IDs to forward message
     * @param chatUser    Senders jid or Group jid for the user
     * @param chatType    Chat type
     * @param context    context used to reach the application
     */
    public void forwardMessages(List<String> messageIds, String chatUser, String chatType, Context context) {
        // Every id must exist in the database; message and body are looked up by id, and each
        // forward goes out as a new outgoing message.
        for (String messageId : messageIds) {
            Message message = CfDatabaseManager.MESSAGE.getMessage(messageId);
            MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
            ZalderioFlyApplication zalderioFlyApplication = (ZalderioFlyApplication) context.getApplicationContext();
            // The new id is a UUID with its dashes removed followed by epoch seconds, for example
            // 32 hex characters plus "1700000000".
            String mid = UUID.randomUUID().toString().replace("-", "") + (System.currentTimeMillis() / 1000L);
            Message objMessage = new Message();
            objMessage.setChatUser(chatUser);
            objMessage.setMsgType(messageDetail.getMessageType());
            objMessage.setChatType(chatType);
            objMessage.setMid(mid);
            objMessage.setIsSender(true);
            objMessage.setStatus("N");
            // The time is stored as milliseconds times 1000, so in microseconds. This matches
            // getCurrentTime.
            objMessage.setMsgTime(String.valueOf(System.currentTimeMillis() * 1000L));
            objMessage.setMsgBody(setMessageBody(messageDetail));
            zalderioFlyApplication.sendForwardMessage(objMessage, chatType);
        }
    }

    /**
     * Method return the message body as string for message detail object need to be forwarded
     * @param messageDetail  message detail object
     * @return message body
     */
    private String setMessageBody(MessageDetail messageDetail) {
        // For media types, the forwarded body marks upload as 2 and download as 4. The original
        // MessageDetail object is changed in place before it is serialized.
        if (new MediaAvailability().isMediaType(messageDetail.getMessageType())) {
            MediaDetail mediaDetail = messageDetail.getMedia();
            mediaDetail.setIsUploading(2);
            mediaDetail.setIsDownloaded(4);
        }
        return Utils.getGSONInstance().toJson(messageDetail);
    }

    /**
     * method to get message sender jid
     *
     * @param message message object
     * @return message sender jid
     */
    public String getMessageSenderJid(Message message) {
        // In group chats the sender is the group chat sender; otherwise it is the chat user.
        return
                ("groupchat".equals(message.getChatType())) ?
                        (message.getGroupChatSender()) : (message.getChatUser());
    }

    /**
     * Sends the stored "user_busy_status" text to the given jid as an "auto_text" message.
     */
    public void sendUserBusyStatus(String senderJID) {
        String userBusyStatus = SharedPreferenceManager.instance.getStringFromPreference("user_busy_status");
        MessageDetail detail = new MessageDetail();
        detail.setMessageType("auto_text");
        detail.setMessage(userBusyStatus);
        prepareChatMsg(detail, senderJID);
    }

    /**
     * Any failure while building or sending is logged and swallowed. Only "chat" type messages are
     * sent, and getMessage always sets that type.
     */
    private void prepareChatMsg(MessageDetail model1, String senderJID) {
        try {
            Message message = getMessage(model1, senderJID);
            message.setMsgType("auto_text");
            if ("chat".equals(message.getChatType())) {
                ZalderioFlyApplication.getZalderioFlyApplication().sendMessage(message, message.getChatType());
            }

        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    private Message getMessage(MessageDetail model, String senderJID) {
        ZalderioFlyApplication zalderioFlyApplication = ZalderioFlyApplication.getZalderioFlyApplication();
        String mid = zalderioFlyApplication.getMessageId();
        Message message = new Message();
        message.setChatUser(senderJID);
        message.setMsgType(model.getMessageType());
        message.setChatType("chat");
        message.setMid(mid);
        message.setIsSender(true);
        message.setStatus("N");
        message.setMsgTime(getCurrentTime());
        message.setMsgBody(Utils.getGSONInstance().toJson(model));
        return message;
    }

    /**
     * Milliseconds times 1000 gives microseconds: 1700000000000 becomes "1700000000000000".
     */
    public String getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        currentTime = currentTime * 1000L;
        return String.valueOf(currentTime);
    }


    /**
     * Method to get the video thumbnail as base64 string
     *
     * @param videoPath video path
     * @return video thumbnail
     */
    public String getThumbImage(String videoPath) {

        File videoFile = new File(videoPath);
        // Makes a MICRO_KIND thumbnail from the video file. createVideoThumbnail can return null,
        // in which case an empty string is returned.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 2 has no effect. The bytes are Base64-encoded with
        // DEFAULT flags, which wrap lines.
        if (thumb != null) {
            thumb.compress(Bitmap.CompressFormat.PNG, 2, baos);
        }
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
