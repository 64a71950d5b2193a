package com.dravaria.bizz.dashboard.utils;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.model.Message;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;

/**
 * Sends the stored busy status text as an auto_text message to one user.
 */
public class UserBusyStatusHandler {
    /**
     * Sends the user busy status to the given jid.
     */
    public void sendUserBusyStatus(String jid) {
        // Sent as stored, with no check for a missing or empty preference value.
        String toBeSentMessage = SharedPreferenceManager.instance.getStringFromPreference("user_busy_status");
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType("auto_text");
        messageDetail.setMessage(toBeSentMessage);

        prepareChatMsg(messageDetail, jid);
    }


    /**
     * Prepare the chat message for sending ahead for Xmpp delivery.
     */
    private void prepareChatMsg(MessageDetail messageDetail, String toUserJid) {

        // Any failure while building or sending is logged and dropped, so callers never see an
        // error.
        try {
            Message message = getMessage(messageDetail, toUserJid);

            message.setMsgType("auto_text");

            // Always true for messages built by getMessage, which sets the chat type to "chat".
            if ("chat".equals(message.getChatType())) {
                ZalderioFlyApplication.getZalderioFlyApplication().sendMessage(message);
            }

        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Creates a Message object.
     *
     * @param messageDetail The MessageDetail object of the text message to be sent.
     * @param toUserJid     The jid of the user to whom message to be sent.
     * @return Message, which is to be redirected to the xmpp for sending.
     */
    private Message getMessage(final MessageDetail messageDetail, final String toUserJid) {
        String messageId = ZalderioFlyApplication.getZalderioFlyApplication().getMessageId();
        Message message = new Message();
        message.setChatUser(toUserJid);
        message.setMsgType(messageDetail.getMessageType());
        message.setChatType("chat");
        message.setMid(messageId);
        message.setIsSender(true);
        message.setIsCarbon(false);
        message.setIsDeleted(false);
        // Status "N" marks a new outgoing message.
        message.setStatus("N");
        message.setMsgTime(getCurrentTime());
        // The body is the JSON form of the MessageDetail, not the plain text.
        message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
        return message;
    }

    /**
     * Get the current time stamp value.
     *
     * @return String value contains the current time stamp value.
     */
    public String getCurrentTime() {
        // Milliseconds times 1000, giving microseconds; for example 1,700,000,000,000 ms becomes
        // "1700000000000000".
        return String.valueOf(System.currentTimeMillis() * 1000L);
    }
}
