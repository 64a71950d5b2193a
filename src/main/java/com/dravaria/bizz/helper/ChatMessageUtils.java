/*
 * Stateless helpers around the messaging client. Each send builds a MessageDetail with a type and
 * a payload, then hands it to a new CfMessagingClient as a group chat message. The greeting method
 * sends nothing: it assembles message, body and stanza by hand and returns the XML as text. The
 * status methods map one-letter delivery codes to drawables; setChatStatus builds on
 * setRecentChatStatus. The class has no fields, so any instance can be shared.
 */
package com.dravaria.bizz.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.talvotra.lib.chat.CfMessagingClient;
import com.talvotra.model.Greeting;
import com.talvotra.model.LiveStreaming;
import com.talvotra.model.Message;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.models.Poll;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.iqs.IQGroupMessage;
import com.talvotra.v2.models.ChatMessage;
import com.dravaria.bizz.R;
import com.dravaria.bizz.dashboard.utils.UserBusyStatusHandler;

import java.util.ArrayList;

/**
 * Builds and sends the group messages the app makes itself (polls, live streams, greetings),
 * forwards messages, and shows the delivery status of sent messages.
 */
public class ChatMessageUtils {

    /**
     * The XMPP message type for group chats, used both for the sends and as the greeting's chat
     * type.
     */
    private static final String GROUP_CHAT = "groupchat";

    /**
     * Sends the given messages again to one chat, as new messages of this user.
     *
     * @param messageIds ids of the messages to forward
     * @param toUser     jid of the chat to forward to
     * @param chatType   "chat", "groupchat" or "broadcast"
     * @param context    context
     */
    public void forwardMessages(ArrayList<String> messageIds, String toUser, String chatType, Context context) {
        // A new client is made per call; this class keeps no connection of its own.
        new CfMessagingClient().forwardMessages(messageIds, toUser, chatType, context);
    }

    /**
     * Tells the members of a group about a poll just created in it.
     *
     * @param poll    poll as the server returned it
     * @param groupId jid of the group
     */
    public void sendPollMessage(Poll poll, String groupId) {
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType("poll");
        messageDetail.setPoll(poll);
        sendGroupMessage(messageDetail, groupId);
    }

    /**
     * Tells the members of a group that this user started (isLive 1) a live stream. Stream
     * messages are sent only, not stored in the chat.
     *
     * @param liveStreaming stream details
     * @param groupId       jid of the group
     */
    public void sendLiveMessage(LiveStreaming liveStreaming, String groupId) {
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType("streamMessage");
        messageDetail.setLiveStreaming(liveStreaming);
        sendGroupMessage(messageDetail, groupId);
    }

    private void sendGroupMessage(MessageDetail messageDetail, String groupId) {
        CfMessagingClient messagingClient = new CfMessagingClient();
        // The id is requested from the client just before sending and is not returned, so callers
        // cannot track the sent message through this method.
        messagingClient.sendMessage(messagingClient.getMessageId(), messageDetail, groupId, GROUP_CHAT);
    }

    /**
     * Builds the stanza of a scheduled greeting, which the server sends to the group at the
     * scheduled time. It is the stanza this client would send for a group message of type
     * "greeting" right now: a MUC message for "@conference." rooms, a MIX publish otherwise,
     * with the greeting's message id as stanza id and the encrypted message body.
     *
     * @param greeting greeting with its message id, title, text and uploaded image
     * @param groupJid jid of the group
     * @return the stanza XML
     */
    public String getGreetingMessage(Greeting greeting, String groupJid) {
        MediaDetail mediaDetail = new MediaDetail();
        mediaDetail.setFileUrl(greeting.getImageUrl());
        mediaDetail.setThumbImage(greeting.getBase64Image());
        mediaDetail.setCaption(greeting.getTitle());
        mediaDetail.setIsUploading(2);
        MessageDetail messageDetail = new MessageDetail();
        messageDetail.setMessageType("greeting");
        messageDetail.setMessage(greeting.getMessage());
        messageDetail.setMedia(mediaDetail);
        // The user's JID is read here and used below either as the IQ sender or as the resource of
        // the MUC sender address.
        String userJid = SharedPreferenceManager.instance.getUserJidFromPreference();
        // The sender's display name goes into the body only for MUC rooms, whose JIDs contain
        // "@conference."; other groups get no name.
        if (groupJid.contains("@conference.")) {
            messageDetail.setChatUserName(SharedPreferenceManager.instance.getStringFromPreference("profile_name"));
        }

        Message message = new Message();
        message.setMid(greeting.getMessageId());
        message.setChatUser(groupJid);
        message.setChatType(GROUP_CHAT);
        message.setMsgType("greeting");
        // Stamped with the time the stanza is built.
        message.setMsgTime(new UserBusyStatusHandler().getCurrentTime());
        // The body is the whole MessageDetail serialized as JSON.
        message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
        // The JSON round trip turns a Message into a ChatMessage by matching field names, so a
        // Message field with no counterpart in ChatMessage is dropped.
        ChatMessage chatMessage = Utils.getGSONInstance().fromJson(Utils.getGSONInstance().toJson(message), ChatMessage.class);
        // The body goes out URL encoded, with %20 for spaces, as for every sent message.
        chatMessage.setMsgBody(Utils.convertUtfEncodedText(chatMessage.getMsgBody()).replace("+", "%20"));

        // Here the IQ receives the URL-encoded body without the encryption applied to the MUC body
        // further down.
        if (!groupJid.contains("@conference.")) {
            return new IQGroupMessage(chatMessage, userJid, "greeting").toXML().toString();
        }
        // Built directly as a Smack message stanza; it is only serialized to XML here, never sent.
        org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
        stanza.setTo(groupJid);
        // The sender is the room JID plus "/" plus the user's JID as the resource, which is the
        // form of a room occupant address.
        stanza.setFrom(groupJid + "/" + userJid);
        stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
        // The same mid is also passed to encryptString on the next line, so the stanza id and the
        // encrypted body stay tied to one value.
        stanza.setStanzaId(chatMessage.getMid());
        stanza.setBody(com.talvotra.v2.utils.Utils.encryptString(chatMessage.getMsgBody(), chatMessage.getMid()));
        // The content extension carries the type "greeting" and two empty values.
        stanza.addExtension(new ChatContentExtension("greeting", "", ""));
        return stanza.toXML().toString();
    }

    /**
     * Shows the delivery status over a media thumbnail: as {@link #setRecentChatStatus} but
     * drawn white until seen, to stay readable on the picture.
     *
     * @param imgStatus status icon
     * @param msgStatus status of the message
     */
    public void setChatStatus(ImageView imgStatus, String msgStatus) {
        // This must come first, because setRecentChatStatus clears the color filter; tinting
        // before it would be undone.
        setRecentChatStatus(imgStatus, msgStatus);
        // "S" keeps the seen icon's own colors; every other code, including a hidden one, gets the
        // white tint.
        if (!"S".equals(msgStatus)) {
            imgStatus.setColorFilter(Color.WHITE);
        }
    }

    /**
     * Shows the delivery status of a sent message: "N" not yet taken by the server (clock), "A"
     * taken by the server (one tick), "D" delivered (two ticks), "S" seen (two blue ticks).
     * Any other value hides the icon.
     *
     * @param imgStatus status icon
     * @param msgStatus status of the message
     */
    public void setRecentChatStatus(ImageView imgStatus, String msgStatus) {
        int icon;
        // A Java switch on a null String throws NullPointerException, so null is mapped to "",
        // which falls to default and hides the icon.
        switch (msgStatus == null ? "" : msgStatus) {
            case "N":
                icon = R.drawable.ic_msg_status_pending;
                break;
            case "A":
                icon = R.drawable.ic_msg_status_sent;
                break;
            case "D":
                icon = R.drawable.ic_msg_status_delivered;
                break;
            case "S":
                icon = R.drawable.ic_msg_status_seen;
                break;
            default:
                // The return skips the lines below, so a hidden icon keeps its previous drawable
                // and filter until a known code shows it again.
                imgStatus.setVisibility(View.GONE);
                return;
        }
        // Clears any white tint that setChatStatus set earlier on the same view, so the plain
        // status colors show.
        imgStatus.clearColorFilter();
        imgStatus.setImageResource(icon);
        imgStatus.setVisibility(View.VISIBLE);
    }
}
