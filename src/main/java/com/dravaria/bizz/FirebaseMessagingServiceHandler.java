/*
 * Receives Firebase data pushes and turns each into a local effect: creating a group, signalling
 * an incoming call, showing or clearing a live-stream notification, or posting a delivery
 * acknowledgement to the server. The acknowledgement goes through HttpPostService with this
 * service as its listener. The server's reply therefore comes back in onApiResponse, which
 * decrypts the returned message, stores it through updateOfflineMessage and raises a notification.
 * Message bodies are decrypted with the message id as the key argument. The class has no fields;
 * shared preferences and the CfDatabaseManager tables hold all of its state.
 */
package com.dravaria.bizz;

import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.LiveStreaming;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.models.ApiMessageData;
import com.talvotra.models.ApiResponse;
import com.talvotra.models.MediaDetail;
import com.talvotra.models.MessageDetail;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatUtils;
import com.talvotra.utils.Constants;
import com.talvotra.utils.GroupOperations;
import com.talvotra.utils.HttpPostService;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.talvotra.v2.models.Call;
import com.talvotra.v2.models.Contact;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.dravaria.bizz.call.VOIPService;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.NotificationUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase push notification receiver.
 */
public class FirebaseMessagingServiceHandler extends FirebaseMessagingService implements HttpPostService.OnTaskCompleted {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // A push whose data map is null or has no entries does nothing.
        Map<String, String> data = remoteMessage.getData();
        LogMessage.v("FCM push received", "FCM::");
        if (data!=null && data.size() > 0) {
            handleReceivedMessage(data);
        }
    }

    /**
     * Dispatches a received push payload according to its type.
     *
     * @param data push payload.
     */
    private void handleReceivedMessage(Map<String, String> data) {
        try {
            // Missing keys become empty strings, so the comparisons below never see null. Only
            // operation is read raw and may be null, which equals on the literal tolerates.
            String type = Utils.returnEmptyStringIfNull(data.get("type"));
            String user_jid = Utils.returnEmptyStringIfNull(data.get("user_jid"));
            String group_id = Utils.returnEmptyStringIfNull(data.get("group_id"));
            String sent_from = Utils.returnEmptyStringIfNull(data.get("sent_from"));
            String group_name = Utils.returnEmptyStringIfNull(data.get("title"));
            String group_image = Utils.returnEmptyStringIfNull(data.get("message_content"));
            String mid = Utils.returnEmptyStringIfNull(data.get("message_id"));
            String chat_type = Utils.returnEmptyStringIfNull(data.get("chat_type"));
            String jid = SharedPreferenceManager.instance.getUserJidFromPreference();
            String operation = data.get("operation");
            // This flag is set for every data push before dispatch, including pushes that later
            // fail.
            SharedPreferenceManager.instance.storeBooleanInPreference("is_notify", true);
            // A delete operation updates local storage first and then still falls through to the
            // type dispatch below; it does not return early.
            if ("delete_message".equals(operation)) {
                Message message = new Message();
                message.setMid(mid);
                message.setChatType(chat_type);
                message.setChatUser(jid);
                message.setSender(SharedPreferenceManager.instance.getUserJidFromPreference().equals(jid));
                message.setDeletedForAll(true);
                message.setMsgTime(new ChatUtils().getCurrentTime());
                message.setIsDeleted(false);
                Message message1 = CfDatabaseManager.MESSAGE.getMessage(mid);
                // If the message is not stored locally, a new record flagged deleted-for-all is
                // inserted. Otherwise the existing record is flagged in place.
                if (message1 == null) {
                    CfDatabaseManager.MESSAGE.insertMessage(message);
                }
                else {
                    message1.setDeletedForAll(true);
                    CfDatabaseManager.MESSAGE.updateMessage(message1);
                    // The stored record's chat user and group sender replace the payload values,
                    // so the acknowledgement built below uses them.
                    user_jid = message1.getChatUser();
                    sent_from = message1.getGroupChatSender();
                }
            }
            // normal creates a group, call in any letter case goes to VOIP handling, and
            // streamMessage goes to stream handling. Every other type, including an empty one, is
            // acknowledged and may get a busy reply.
            if ("normal".equals(type)) {
                createNewGroup(sent_from, group_id, group_name, group_image);
            } else if ("call".equalsIgnoreCase(type)) {
                handleVOIPCall(data);
            } else if("streamMessage".equals(type)){
                handleLiveStreamMessage(data, user_jid, group_id, mid, sent_from);
            } else {
                // The arguments land by position as messageFrom = own jid, sent_from = user_jid,
                // group_id = the payload's sent_from and user_jid = user_jid.
                // sendMessageReceivedAck then rearranges them by chat_type.
                sendMessageReceivedAck(mid, jid, user_jid, sent_from, chat_type, user_jid);
                checkUserStatus(user_jid, type);
            }
        }catch(Exception e){
            // Any exception from decryption, storage or a handler is only logged, and the rest of
            // that push is dropped.
            LogMessage.e(e);
        }
    }

    /**
     * Method to handle the live stream messages.
     *
     * @param data remote message.
     * @param user_jid channel jid.
     * @param group_id group jid.
     * @param mid stream name.
     * @param sent_from stream user jid.
     */
    private void handleLiveStreamMessage(Map<String, String> data, String user_jid, String group_id, String mid, String sent_from) {
        String message = data.get("message_content");
        // The content is decrypted with the message id as the key argument, then UTF-decoded,
        // before it is parsed as JSON.
        message = Utils.getUtfDecodedText(com.talvotra.v2.utils.Utils.decryptString(message, mid));
        int isLive = 0;
        try {
            JSONObject json = new JSONObject(message);
            JSONObject jsonObject = json.getJSONObject("streamMessage");
            // Only JSONException is caught here, and isLive then stays 0. Example:
            // {"streamMessage":{"isLive":1}} yields 1.
            isLive = jsonObject.getInt("isLive");
        } catch (JSONException e) {
            LogMessage.e(e);
        }
        LiveStreaming liveStreaming = new LiveStreaming();
        liveStreaming.setJid(user_jid);
        liveStreaming.setIsLive(isLive);
        liveStreaming.setStreamName(Utils.returnEmptyStringIfNull(mid));
        liveStreaming.setUserGroupJid(Utils.returnEmptyStringIfNull(group_id));
        // Only isLive 1 shows a notification. A value of 0, or any other value, cancels
        // notification id 123, the same id that SplashActivity and StartActivity clear.
        if (isLive == 1) {
            NotificationUtils.createStreamNotification(liveStreaming, this, sent_from);
        } else {
            NotificationManagerCompat.from(this).cancel(123);
        }
    }

    /**
     * Method to handle the VOIP call.
     *
     * @param data push payload with the call details.
     */
    private void handleVOIPCall(Map<String, String> data) {
        // Missing fields become empty strings. The callee is always the user's own stored jid, and
        // the type is fixed to incoming.
        Call call = new Call();
        call.setCaller(Utils.returnEmptyStringIfNull(data.get("caller_id")));
        call.setCallee(SharedPreferenceManager.instance.getUserJidFromPreference());
        call.setCallId(Utils.returnEmptyStringIfNull(data.get("call_id")));
        call.setCallerSocketId(Utils.returnEmptyStringIfNull(data.get("socket_id")));
        call.setType("incoming");
        call.setMode(Utils.returnEmptyStringIfNull(data.get("call_type")));
        call.setCallerDevice(Utils.returnEmptyStringIfNull(data.get("caller_device")));
        call.setCallStatus(Utils.returnEmptyStringIfNull(data.get("call_status")));
        VOIPService.Companion.handleCallSignalFromFCM(this, call);
    }

    /**
     * Checks whether the user is busy or free.
     *
     * @param user_jid user jid.
     * @param type     text type.
     */
    private void checkUserStatus(String user_jid, String type) {
        // A busy reply goes out only while the user_busy preference is true, and never for
        // auto_text pushes.
        if (SharedPreferenceManager.instance.getBooleanFromPreference("user_busy")) {
            if (!"auto_text".equals(type)) {
                new ChatUtils().sendUserBusyStatus(user_jid);
            }
        }
    }

    /**
     * Method to create the new group.
     *
     * @param sent_from   participants source.
     * @param group_id    group jid.
     * @param group_name  group name.
     * @param group_image notification content.
     */
    private void createNewGroup(String sent_from, String group_id, String group_name, String group_image) {
        GroupOperations groupOp = new GroupOperations();
        // The group is inserted, and its title is saved as the nickname of a groupchat vCard.
        ChatService.insertGroup(group_id, "Group created");
        Contact contact = new Contact();
        contact.setJid(group_id);
        contact.setNickName(group_name);
        CfDatabaseManager.VCARD.insertVCard(contact, "groupchat");
        // This expects a last message to exist for group_id. If none is returned, the
        // NullPointerException reaches handleReceivedMessage's catch, and participants and
        // notification are skipped.
        Message message = CfDatabaseManager.MESSAGE.getLastMessage(group_id);
        CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), group_id, 0);
        // Participants are derived from the sent_from payload value.
        groupOp.addGroupParticipants(groupOp.getParticipants(sent_from), group_id);
        if(SharedPreferenceManager.instance.getBooleanFromPreference("notification_setting")) {
            NotificationUtils.createNotification(getApplicationContext(), group_id, group_name, group_image);
        }
    }

    /**
     * Sends packet delivery notification.
     *
     * @param mid message id.
     */
    private void sendMessageReceivedAck(String mid, String messageFrom, String sent_from, String group_id, String chat_type, String user_jid) {
        // Example for groupchat with messageFrom "A" and group_id "G": sent_from becomes "A" and
        // messageFrom becomes "G", so the form carries message_from=G, group_id=A, message_to=G.
        // Unknown chat types change neither value.
        if ("chat".equals(chat_type)) {
            messageFrom = user_jid;
        } else if ("normal".equals(chat_type)) {
            messageFrom = group_id;
        } else if ("groupchat".equals(chat_type)) {
            sent_from = messageFrom;
            messageFrom = group_id;
        }

        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("message_id", mid)
                .add("message_from", messageFrom)
                .add("chat_type", chat_type)
                .add("auth_token", SharedPreferenceManager.instance.getStringFromPreference("auth_token"));

        // group_type is added only for group chats whose roster entry for user_jid exists with a
        // vCard.
        if ("groupchat".equals(chat_type)) {
            Roster roster = CfDatabaseManager.ROSTER.getRoster(user_jid);
            if (roster != null && roster.getVcard() != null) {
                builder.add("group_type", roster.getVcard().getGroupType());
            }
        }

        // For chat the recipient is sent_from. Every other type sends sent_from as group_id and
        // uses group_id as message_to, or an empty string when it is null.
        if ("chat".equals(chat_type)) {
            builder.add("message_to", sent_from);
        } else {
            builder.add("group_id", sent_from);
            if (null != group_id)
                builder.add("message_to", group_id);
            else
                builder.add("message_to", "");
        }
        Logger.e( "message_id : " + mid +
                " \n message_from : " + messageFrom +
                "\nchat_type : " + chat_type +
                "\n group_id : " + sent_from +
                " \n message_to : " + group_id);
        RequestBody mRequestBody = builder.build();

        // The POST to messages/delivered reports its result to onApiResponse, because this service
        // registers itself as the completion listener.
        HttpPostService postReceiver = new HttpPostService(this, false);
        postReceiver.setOnTaskCompletionListener(this);
        postReceiver.setRequestBody(mRequestBody);
        postReceiver.execute(Constants.getBaseUrl() + "messages/delivered");
    }

    /**
     * Method to fetch the message detail.
     *
     * @param mid          message id.
     * @param encryptedMsg message .
     * @return instance
     */
    private MessageDetail getMessageDetail(String mid, String encryptedMsg) {
        // Decryption uses the message id, then UTF decoding, then Gson maps the JSON text onto
        // MessageDetail.
        String msg = com.talvotra.v2.utils.Utils.decryptString(encryptedMsg, mid);
        msg = Utils.getUtfDecodedText(msg);
        return Utils.getGSONInstance().fromJson(msg, MessageDetail.class);
    }

    /**
     * Stores a message received from the delivery API as an incoming record, updates the
     * recent-chat entry and notifies the user. Any failure is logged and nothing further happens.
     */
    private void updateOfflineMessage(String mid, String msgTime, String sentFrom,
                                      String msgFrom, MessageDetail msgDetails,
                                      String msgType) {
        try {
            String onGoingChat = SharedPreferenceManager.instance
                    .getStringFromPreference("on_going_chat");
            Message message = new Message();
            message.setIsSender(false);
            message.setMid(mid);
            // The chat type comes from msgFrom's domain (see getChatType), not from the payload.
            message.setChatType(getChatType(msgFrom));
            // When sentFrom is present it is the chat, and msgFrom is the group member. If that
            // member is the user's own jid, the record is marked as a sent carbon copy. Without
            // sentFrom, msgFrom serves as both chat and recent-chat key.
            if (null != sentFrom) {
                message.setChatUser(sentFrom);
                message.setGroupChatSender(msgFrom);
                if (!TextUtils.isEmpty(msgFrom) && SharedPreferenceManager.instance
                        .getUserJidFromPreference().equals(msgFrom)) {
                    message.setIsSender(true);
                    message.setIsCarbon(true);
                }
            } else {
                message.setChatUser(msgFrom);
                sentFrom = msgFrom;
            }
            message.setMsgTime(msgTime);
            message.setMsgType(msgType);

            // For media messages the transfer counters are reset to "0" and the download state is
            // set to 5 before the body is serialized back to JSON.
            if (new MediaAvailability().isMediaType(msgDetails.getMessageType())) {
                MediaDetail media= msgDetails.getMedia();
                msgDetails.getMedia().setDataTransferred("0");
                msgDetails.getMedia().setProgressStatus("0");
                media.setIsDownloaded(5);
                msgDetails.setMedia(media);
            }

            message.setMsgBody(Utils.getGSONInstance().toJson(msgDetails));
            message.setStatus("A");
            CfDatabaseManager.MESSAGE.insertMessage(message);

            // The recent-chat update passes 1 unless msgFrom matches, ignoring case, the
            // on_going_chat preference, in which case it passes 0.
            if (!onGoingChat.equalsIgnoreCase(msgFrom)) {
                CfDatabaseManager.RECENT_CHAT.updateRecentChat(mid, sentFrom, 1);
            } else {
                CfDatabaseManager.RECENT_CHAT.updateRecentChat(mid, sentFrom, 0);
            }
            notifyUser();
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Shows a notification with empty group id, title and content, only when the
     * notification_setting preference is true.
     */
    private void notifyUser() {
        if (SharedPreferenceManager.instance.getBooleanFromPreference("notification_setting")) {
            Log.i("*************** 5.", "Push received");
            NotificationUtils.createNotification(getApplicationContext(), "", "", "");
        }
    }

    /**
     * Method to fetch the chat type.
     *
     * @param userFrom message from parameter.
     * @return chat type.
     */
    private String getChatType(String userFrom) {
        if (null != userFrom) {
            if (userFrom.contains("@mix") || userFrom.contains("@conference")) {
                return "groupchat";
            }
        }
        return "chat";
    }

    /**
     * Receives the delivery API's JSON. Error responses are ignored, and only successful ones are
     * decrypted and stored.
     */
    @Override
    public final void onApiResponse(String result) {
        try {
            ApiResponse apiResponse = Utils.getGSONInstance().fromJson(result, ApiResponse.class);
            if (!apiResponse.isError()) {
                ApiMessageData data = apiResponse.getData();

                // Checks the message time
                if (!TextUtils.isEmpty(data.getMessageTime())) {
                    // The time is parsed as a long and written back as text. A non-numeric value
                    // throws NumberFormatException, which is caught below, so the message is not
                    // stored.
                    data.setMessageTime(Long.toString(Long.parseLong(data.getMessageTime()) * 1000L / 1000L));
                }
                MessageDetail msgDetails = getMessageDetail(data.getMessageId(),
                        data.getMessageContent());
                String msgType = msgDetails.getMessageType();
                updateOfflineMessage(data.getMessageId(), data.getMessageTime(), data.getSentFrom(), data.getMessageFrom(), msgDetails, msgType);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }
}
