/*
 * Processes incoming XMPP chat stanzas and message carbons. For each one it stores a local Message
 * row, records and sends delivery or seen receipts, and broadcasts the stored message to receivers
 * inside this app. Both public handlers follow the same order: copy the stanza into a Message,
 * make sure a roster or profile exists for the chat user, decode the JSON body into a
 * MessageDetail, then write to the database only when the message id is not already stored. After
 * storing, handleReceivedMessage decides whether to auto-download media from the active network
 * type and the per-network media settings. Carbons are stored only when they are greetings, and
 * they can also create a second row for a broadcast copy.
 */
package com.talvotra.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Message;
import com.talvotra.model.OfflineReceipt;
import com.talvotra.model.Roster;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MediaSetting;
import com.talvotra.models.MessageDetail;
import com.talvotra.utils.ChatUserUtils;
import com.talvotra.utils.ChatUtils;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.SettingsHelper;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.talvotra.v2.XMPPConnectionController;
import com.talvotra.v2.models.ChatMessage;
import com.google.gson.Gson;

import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Turns incoming chat and carbon stanzas into stored messages, sends delivery and seen receipts,
 * and broadcasts each stored message to in-app receivers under the action
 * "com.zalderio.msgcallback".
 */
public class ReceivedMessageHandler {

    /**
     * Context is used to send broadcasts, read string resources and look up the connectivity
     * service.
     */
    private Context context;

    /**
     * Shared helper used to resolve the sender JID for receipts and to send the busy auto-reply.
     */
    private ChatUtils chatUtils = new ChatUtils();

    public ReceivedMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Method to handle the received message stanza.
     *
     * @param chatMessage Message to be handled.
     */
    public void handleReceivedMessage(final com.talvotra.v2.models.ChatMessage chatMessage, XMPPConnectionController
            xmppConnectionController, XMPPTCPConnection xmpptcpConnection) {
        try {
            // This preference holds the chat currently open on screen, with null turned into an
            // empty string. It decides below whether the incoming message is marked seen at once.
            String tojID = Utils.returnEmptyStringIfNull(SharedPreferenceManager.instance.getStringFromPreference(
                    "on_going_chat"));

            Gson messageGson = Utils.getGSONInstance();
            // The stanza is copied into a Message by serializing it to JSON and parsing it back,
            // so fields are matched by their JSON names. The setters that follow set the sender
            // flag, time and type explicitly.
            Message message = messageGson.fromJson(messageGson.toJson(chatMessage), Message.class);

            message.setIsSender(false);
            message.setMsgTime(chatMessage.getMsgTime());
            message.setMsgType(chatMessage.getMsgType());
            // Runs before the body is parsed, so a profile or group-participant fetch is requested
            // even if the body later fails to parse.
            checkRosterAvailable(message, xmppConnectionController, xmpptcpConnection);
            String decodeString = Utils.getUtfDecodedText(message.getMsgBody());
            LogMessage.v("decodemessagbod::", "::" + decodeString);
            // If the decoded body is not valid detail JSON, messagedetail is null and the next
            // line throws. The catch at the end then logs it, and nothing is stored or broadcast.
            MessageDetail messagedetail = Utils.getGSONInstance().fromJson(decodeString, MessageDetail.class);
            message.setMsgType(Utils.returnEmptyStringIfNull(messagedetail.getMessageType()));
            MediaAvailability mediaLocalAvailability = new MediaAvailability();
            // Media fields that describe transfer state are reset, so the stored copy starts with
            // no local path and zero progress, whatever the sender's JSON contained.
            if (mediaLocalAvailability.isMediaType(messagedetail.getMessageType())) {
                MediaDetail mediaInfo = messagedetail.getMedia();
                mediaInfo.setIsDownloaded(5);
                mediaInfo.setIsUploading(0);
                mediaInfo.setDataTransferred("0");
                mediaInfo.setProgressStatus("0");
                mediaInfo.setLocalPath("");
                messagedetail.setMedia(mediaInfo);
            }
            // The body is re-serialized so the reset media state is what gets persisted.
            message.setMsgBody(Utils.getGSONInstance().toJson(messagedetail));
            message.setStatus("A");

            // Stream messages update and insert live-streaming details and never become Message
            // rows, but they still reach the broadcast below.
            if (messagedetail.getMessageType().equalsIgnoreCase("streamMessage")) {
                CfDatabaseManager.LIVE_STREAMING_DATABASE_MANAGER.updateLiveStreaming(messagedetail.getLiveStreaming());
                CfDatabaseManager.LIVE_STREAMING_DATABASE_MANAGER.insertLiveDetails(messagedetail.getLiveStreaming());
            } else if (CfDatabaseManager.MESSAGE.getMessage(message.getMid()) == null) {
                // Reached only when no message with this id is stored yet. A redelivered stanza
                // therefore gets no second insert or receipt, but it is still broadcast.
                String senderJid = chatUtils.getMessageSenderJid(message);
                CfDatabaseManager.MESSAGE.insertMessage(message);
                // A "D" receipt is persisted before the network send, so it can be resent later
                // from the offline-receipts table.
                OfflineReceipt offlineReceipt = new ChatUserUtils().getOfflineReceipt(message.getMid(), "D", message.getChatUser());
                CfDatabaseManager.OFFLINE_RECEIPTS.insertOfflineReceipts(offlineReceipt);
                xmppConnectionController.sendMessageReceipt(xmpptcpConnection, chatMessage.getMid(), senderJid, "received", org.jivesoftware.smack.packet.Message.Type.chat);
                // Example: with on_going_chat "bob@host" and a message from "carol@host", only
                // "received" is sent and the recent chat gets 1. From "bob@host" a "seen" receipt
                // is stored and sent too, and the recent chat gets 0. The comparison ignores case.
                if (!tojID.equalsIgnoreCase(chatMessage.getChatUser())) {
                    CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), message.getChatUser(), 1);
                } else {
                    offlineReceipt = new ChatUserUtils().getOfflineReceipt(message.getMid(), "S", message.getChatUser());
                    CfDatabaseManager.OFFLINE_RECEIPTS.insertOfflineReceipts(offlineReceipt);
                    xmppConnectionController.sendMessageReceipt(xmpptcpConnection, chatMessage.getMid(), senderJid, "seen", org.jivesoftware.smack.packet.Message.Type.chat);
                    CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), message.getChatUser(), 0);
                }

                // The busy auto-reply is sent only for one-to-one chats, and never in answer to an
                // incoming auto_text message.
                if (SharedPreferenceManager.instance.getBooleanFromPreference("user_busy") && "chat".equals(chatMessage.getChatType())
                        && !"auto_text".equals(messagedetail.getMessageType())) {
                    chatUtils.sendUserBusyStatus(chatMessage.getChatUser());
                }

                // Greeting media downloads regardless of network. Every other type goes through
                // the per-network settings.
                if ("greeting".equals(messagedetail.getMessageType())) {
                    ChatUserUtils.mediaAutoDownload(message);
                } else {
                    downloadOnMessageReceived(message, messagedetail);
                }

            }
            /**
             * Broadcast the message to the registered receivers
             */
            Intent intent = new Intent("com.zalderio.msgcallback");
            // Restricting the intent to this package keeps the message JSON from reaching
            // receivers in other apps.
            intent.setPackage(context.getPackageName());
            intent.putExtra("message", messageGson.toJson(message));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Any exception anywhere above, from parsing, the database or sending, is only logged.
            // Steps already done are not rolled back, and the broadcast is skipped.
            LogMessage.e(e);
        }
    }

    /**
     * onMessageReceived when the media downloading is happening.
     */
    private void downloadOnMessageReceived(Message message, MessageDetail messagedetail) {
        /**
         * This method is used check the connection type and handle the auto media download settings
         */
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated like having no active network.
        NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;

        SettingsHelper settingsHelper = new SettingsHelper();

        // Wi-Fi is handed to the method that reads the "media_wifi" settings, and mobile data to
        // the one that reads "media_mobile_network". Any other network type, or no connection,
        // means no auto-download.
        if (netInfo != null && netInfo.isConnected()
                && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            handleMobileNetworkDownloadOption(message, messagedetail, settingsHelper);
        } else if (netInfo != null && netInfo.isConnected()
                && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            handleWifiNetworkDownloadOption(message, messagedetail, settingsHelper);
        }
    }

    /**
     * Method to handle Auto-media settings while connected to a Mobile Network,
     * using the mobile network media settings.
     * @param message Message to be handled.
     * @param messagedetail Message details to be handled.
     * @param settingsHelper Helper to read the media settings.
     */
    private void handleWifiNetworkDownloadOption(Message message, MessageDetail messagedetail, SettingsHelper settingsHelper) {
            // Reads the mobile-network media settings. Type checks are exact and case-sensitive,
            // so "Image" would not match "image". A greeting downloads with no setting check.
            MediaSetting mediaSetting = settingsHelper.
                    getMediaSetting("media_mobile_network");
            if(messagedetail.getMessageType().equals("image")) {
                if (mediaSetting.shouldDownloadPhotos()) {
                    ChatUserUtils.mediaAutoDownload(message);
                }
            }
            if(messagedetail.getMessageType().equals("video")) {
                if (mediaSetting.shouldDownloadVideos()) {
                    ChatUserUtils.mediaAutoDownload(message);
                }
            }
            if(messagedetail.getMessageType().equals("file")) {
                if (mediaSetting.shouldDownloadDocuments()) {
                    ChatUserUtils.mediaAutoDownload(message);
                }
            }
            if(messagedetail.getMessageType().equals("greeting")) {
                ChatUserUtils.mediaAutoDownload(message);
            }
    }

    /**
     * Method to handle Auto-media settings while connected to a WI-FI Network,
     * using the WI-FI media settings.
     *
     * @param message Message to be handled.
     * @param messagedetail Message details to be handled.
     * @param settingsHelper Helper to read the media settings.
     */
    private void handleMobileNetworkDownloadOption(Message message, MessageDetail messagedetail, SettingsHelper settingsHelper) {
            // Reads the Wi-Fi media settings. Only image, video and file types can trigger a
            // download here, each gated by its own setting.
            MediaSetting mediaSetting = settingsHelper.getMediaSetting("media_wifi");
            ChatUserUtils chatUserUtils = new ChatUserUtils();
            if(messagedetail.getMessageType().equals("image")) {
                if (mediaSetting.shouldDownloadPhotos()) {
                    chatUserUtils.mediaAutoDownload(message);
                }
            }
            if(messagedetail.getMessageType().equals("video")) {
                if (mediaSetting.shouldDownloadVideos()) {
                    chatUserUtils.mediaAutoDownload(message);
                }
            }
            if(messagedetail.getMessageType().equals("file")) {
                if (mediaSetting.shouldDownloadDocuments()) {
                    chatUserUtils.mediaAutoDownload(message);
                }
            }
    }

    /**
     * Method to insert the received carbon message details.
     *
     * @param receivedMessage      Message to be handled.
     * @param isCarbonSender       Carbon Sender message.
     * @param shouldUseCurrentMsgId Broadcast message id, or null when not a broadcast.
     * @param chatUserCurrent       Broadcast chat user.
     */
    public void handleReceivedCarbonMessage(final com.talvotra.v2.models.ChatMessage receivedMessage, boolean isCarbonSender,
                                             String shouldUseCurrentMsgId, String chatUserCurrent,
                                            XMPPConnectionController xmppConnectionController, XMPPTCPConnection xmpptcpConnection) {
        Gson gson = Utils.getGSONInstance();
        // Same JSON round-trip copy as for live messages. The carbon-specific flags set below mark
        // it as a carbon, not deleted, and set sent or received according to isCarbonSender.
        Message message = gson.fromJson(gson.toJson(receivedMessage), Message.class);

        message.setIsSender(isCarbonSender);
        message.setChatUser(receivedMessage.getChatUser());
        message.setMsgTime(receivedMessage.getMsgTime());
        message.setIsCarbon(true);
        message.setIsDeleted(false);
        // The roster and profile check is skipped when a broadcast chat user is given. It then
        // runs only for plain carbons.
        if(TextUtils.isEmpty(chatUserCurrent)){
        checkRosterAvailable(message, xmppConnectionController, xmpptcpConnection);}
        String decodeString = Utils.getUtfDecodedText(message.getMsgBody());
        LogMessage.v("decodemessagbodcarbon::", "::" + decodeString);
        MessageDetail messageDetail = Utils.getGSONInstance().fromJson(decodeString, MessageDetail.class);
        // Only greeting carbons are stored. Every other type, or a body that does not parse, is
        // dropped without storing or broadcasting.
        if (messageDetail != null && "greeting".equals(messageDetail.getMessageType())) {
            if (messageDetail != null) {
                message.setMsgType(Utils.returnEmptyStringIfNull(messageDetail.getMessageType()));
            }
            message.setMsgBody(Utils.getGSONInstance().toJson(messageDetail));
            message.setStatus("A");

            // The id check keeps a repeated carbon from creating a duplicate row or status
            // entries.
            if (!CfDatabaseManager.MESSAGE.isMessageExist(receivedMessage.getMid())) {
                CfDatabaseManager.MESSAGE.insertMessage(message);
                CfDatabaseManager.MESSAGE_STATUS.insertMessageStatus(receivedMessage.getMid(), receivedMessage.getChatUser(), receivedMessage.getChatType());
                // Not a broadcast: update the recent chat for the original chat user and notify
                // in-app receivers.
                if (shouldUseCurrentMsgId == null) {
                    CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), message.getChatUser(), 0);
                    Intent intent = new Intent("com.zalderio.msgcallback");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("message", gson.toJson(message));
                    context.sendBroadcast(intent);
                }
                if (shouldUseCurrentMsgId != null) {

                    // Links this message's status to the broadcast message id.
                    CfDatabaseManager.MESSAGE_STATUS.insertMessageStatus(message.getMid(), message.getChatUser(), "broadcast", shouldUseCurrentMsgId);
                }

                // Creates the broadcast copy once, only if no row with that id exists yet. The
                // same Message object is rewritten, so with mid "m1" and broadcast id "b1" rows
                // "m1" and "b1" both exist. Afterwards the object carries "b1", which the download
                // and status steps below then use.
                if (shouldUseCurrentMsgId != null && !CfDatabaseManager.MESSAGE.isMessageExist(shouldUseCurrentMsgId)) {
                    message.setChatUser(chatUserCurrent);
                    message.setMid(shouldUseCurrentMsgId);
                    message.setChatType("broadcast");
                    CfDatabaseManager.MESSAGE.insertMessage(message);
                    CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), chatUserCurrent, 0);
                    CfDatabaseManager.MESSAGE_STATUS.updateGroupMsgAckStatus(shouldUseCurrentMsgId, "A", "0");


                    Intent intent = new Intent("com.zalderio.msgcallback");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("message", gson.toJson(message));
                    context.sendBroadcast(intent);
                }
                // Auto-downloads the greeting's media for the message as it stands now, which may
                // be the broadcast copy.
                ChatUserUtils.mediaAutoDownload(message);

                // Group status rows are added only for carbons of messages this user sent. They
                // use the original stanza's chat type, not "broadcast".
                if (isCarbonSender) {
                    insertStatus(message,receivedMessage.getChatType());
                }
            }
        }
    }

    /**
     * A group chat with no roster row gets a placeholder group and requests for its profile and
     * participants. Any other chat user missing a roster row or vCard gets only a profile request,
     * and this includes a known group without a vCard.
     */
    private void checkRosterAvailable(Message message, XMPPConnectionController xmppConnectionController, XMPPTCPConnection xmpptcpConnection) {
        Roster roster = CfDatabaseManager.ROSTER.getRoster(message.getChatUser());
        if (message.getChatType().equals("groupchat") && roster == null) {
            ChatService.insertGroup(message.getChatUser(), context.getString(R.string.group_created));
            xmppConnectionController.getProfile(xmpptcpConnection, message.getChatUser());
            xmppConnectionController.getParticipants(xmpptcpConnection,message.getChatUser());
        } else if (roster == null || roster.getVcard() == null) {
            xmppConnectionController.getProfile(xmpptcpConnection, message.getChatUser());
        }


    }

    /**
     * Has an effect only for "groupchat". After one status row per other member, the group ack
     * status for the message id is updated with "A" and "0".
     */
    private void insertStatus(Message receivedMessage, String chatType) {
        if ("groupchat".equals(chatType)) {
            insertGroupMessageStatus(receivedMessage, chatType);
            CfDatabaseManager.MESSAGE_STATUS.updateGroupMsgAckStatus(receivedMessage.getMid(), "A", "0");
        }
    }

    /**
     * Inserts a message status entry for every group member except the logged in user.
     */
    private void insertGroupMessageStatus(Message message, String chatType) {
        // One status row per group member except the logged-in user, each using the message id
        // both as its id and as the fourth argument. An empty member list adds no rows.
        List<GroupUser> groupUsers = CfDatabaseManager.GROUP_USER.getGroupUsersExcludeLoginUser(message.getChatUser());
        String msgId = message.getMid();
        int groupUserSize = groupUsers.size();
        for (int position = 0; position < groupUserSize; position++) {
            GroupUser groupUser = groupUsers.get(position);
            CfDatabaseManager.MESSAGE_STATUS.insertMessageStatus(msgId, groupUser.getUserJid(), chatType, msgId);
        }
    }

}
