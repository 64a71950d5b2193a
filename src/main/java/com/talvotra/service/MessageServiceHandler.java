/*
 * Sends outgoing chat messages over the XMPP connection. sendUserMessageToServer parses a JSON
 * ChatMessage and rewrites its body. A "chat" type goes to one-to-one sending, with an optional
 * broadcast id and recipient read from the message status table. Any other type goes to multi-user
 * or group sending, depending on whether the chat user contains "@conference.".
 * sendOfflineMessages loads the stored offline messages and feeds each through
 * sendUserMessageToServer, holding back media messages whose upload state is not 2.
 */
package com.talvotra.service;

import android.text.TextUtils;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.MsgStatus;
import com.talvotra.models.MessageDetail;
import com.talvotra.utils.ChatUtils;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.Utils;
import com.talvotra.v2.XMPPConnectionController;
import com.talvotra.v2.models.ChatMessage;
import com.google.gson.Gson;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Handles Sending of Offline and Online Messages to Server.
 */
public class MessageServiceHandler {

    /**
     * public Instance For the MessageServiceHandler.
     */
    public MessageServiceHandler() {

    }

    /**
     * Handles SendUser Messages to the server.
     *
     * @param message        Gets Message.
     * @param xmppConnectionController Gets XMPPController Object.
     * @param tcpConnection   Gets TcpConnection.
     */
    public void sendUserMessageToServer(String message,
            XMPPConnectionController xmppConnectionController,
            XMPPTCPConnection tcpConnection) {
        // The message argument must be JSON of a ChatMessage; Utils.getGSONInstance parses it.
        ChatMessage chatMessage = Utils.getGSONInstance().fromJson(message,
                ChatMessage.class);
        // After Utils.convertUtfEncodedText, every "+" is replaced with "%20"; for example, a
        // converted body "hi+there" is sent as "hi%20there".
        chatMessage
                .setMsgBody(Utils.convertUtfEncodedText(chatMessage.getMsgBody())
                        .replace("+", "%20"));
        String messageType = chatMessage.getMsgType();
        if ("chat".equals(chatMessage.getChatType())) {
            String mMessageToJid = "";
            String mBroadCastMessageId = "";
            // The status row is looked up by mid; without a row, both the recipient jid and the
            // broadcast id stay empty strings.
            MsgStatus messageStatus =
                    CfDatabaseManager.MESSAGE_STATUS.getMessageStatus(chatMessage.getMid());
            if (messageStatus != null) {
                mBroadCastMessageId = messageStatus.getBroadcastMsgId();
                if (!TextUtils.isEmpty(mBroadCastMessageId)) {
                    String jsonMessage = CfDatabaseManager.MESSAGE
                            .getMessageUser(mBroadCastMessageId);
                    // The recipient jid is taken from the user of the original broadcast message,
                    // parsed by ChatUtils.getUserFromJid.
                    mMessageToJid = ChatUtils.getUserFromJid(jsonMessage);
                } else {
                    // TextUtils.isEmpty is true for null as well as "", so this turns a null
                    // broadcast id into "" before it reaches sendMessage.
                    mBroadCastMessageId = "";
                }
            }
            xmppConnectionController.sendMessage(chatMessage, messageType,
                    mMessageToJid, mBroadCastMessageId, tcpConnection);
        } else {
            // A chat user containing "@conference." is sent as a multi-user chat message; any
            // other non-chat type goes to sendGroupMessage, which takes its arguments in a
            // different order.
            if (chatMessage.getChatUser().contains("@conference.")) {
                xmppConnectionController
                        .sendMultiChatGroupMessage(chatMessage, messageType, tcpConnection);
            } else {
                xmppConnectionController
                        .sendGroupMessage(tcpConnection, messageType, chatMessage);
            }
        }
    }

    /**
     * Handles Sending of the offlineMessages.
     *
     * @param xmppConnectionController Gets XMPPConnectionController.
     * @param xmppTcpConnection Gets XMPPTCPConnection.
     */
    public void sendOfflineMessages(final XMPPConnectionController xmppConnectionController
                                    , final XMPPTCPConnection xmppTcpConnection) {
        List<Message> list = CfDatabaseManager.MESSAGE
                .getOfflineMessage();
        Message message;
        for (int i = 0; i < list.size(); i++) {
            message = list.get(i);
            // Each stored message is serialized to JSON, which is what gets sent, and parsed back
            // only to read its body for the type check.
            String jsonString = new Gson().toJson(message);
            Message value = new Gson().fromJson(jsonString,
                    Message.class);
            MessageDetail messageDetail = CfDatabaseManager.MESSAGE
                    .getMessageBody(value.getMsgBody());
            // The type in the stored body decides whether the upload state must be checked before
            // sending.
            String messageType = messageDetail.getMessageType();
            if (new MediaAvailability().isMediaType(messageType)) {
                // Media messages are sent only once their upload has finished.
                if (messageDetail.getMedia().getIsUploading()
                        == 2) {
                    // Media in any other upload state is skipped in this pass and not sent.
                    sendUserMessageToServer(jsonString, xmppConnectionController,
                            xmppTcpConnection);
                }
            } else {
                // Non-media messages are sent unconditionally in list order.
                sendUserMessageToServer(jsonString, xmppConnectionController, xmppTcpConnection);
            }
        }
    }

}
