/*
 * Builds and posts the app's single chat notification under id 123. createNotification either uses
 * the caller's title and text or, when user is empty, fills the builder from the unseen messages
 * in the database. One unseen message gives a plain title and text; several give an inbox list of
 * up to ten lines. It then adds the sound and vibration from preferences and a tap intent that
 * opens CfBaseActivity with the chat jid. It posts only when neither the global mute nor that
 * jid's roster mute is set. Exceptions are logged, not thrown.
 */
package com.talvotra.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.talvotra.R;
import com.talvotra.activities.CfBaseActivity;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationUtils {

    /**
     * Only static methods are used, so instances are not created.
     */
    private NotificationUtils() {

    }

    /**
     * Create Notification for each message received here.
     *
     * @param context    - context.
     * @param user       - chat user jid; empty to show the unseen messages.
     * @param groupName  - content title.
     * @param ticketText - content text.
     */

    public static void createNotification(final Context context, final String user, final String groupName, final String ticketText) {
        try {
            NotificationManager mNotifyManager;
            final NotificationCompat.Builder builder;
            mNotifyManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            builder = new NotificationCompat.Builder(context);
            Boolean isMuteNotify = false;
            String previousChatSource = user;

            // Only the exact empty string selects unseen-message mode. A null user takes the else
            // branch, and TextUtils.isEmpty below then skips the mute check and the jid extra.
            if ("".equals(user)) {
                previousChatSource = addUnseenMessagesToNotification(context, builder);
            } else {
                builder.setContentTitle(groupName);
                builder.setContentText(ticketText);
            }

            // The roster mute can only apply when one chat source is known; the multi-sender inbox
            // returns "", so its mute is never checked.
            if (!TextUtils.isEmpty(previousChatSource)) {
                Roster roster = CfDatabaseManager.ROSTER.getRoster(previousChatSource);
                if (roster != null && roster.getIsMute() != null && roster.getIsMute()) {
                    isMuteNotify = true;
                }
            }

            // Sound and vibration go on the builder even if the mute checks below stop the post.
            playMessageReceiveTone(builder);

            builder.setAutoCancel(true);
            Intent myIntent = new Intent(context, CfBaseActivity.class);
            // Clearing the task means a tap starts CfBaseActivity in a fresh task, not on top of
            // an existing stack.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            myIntent.putExtra("is_from_notification", true);
            if (!TextUtils.isEmpty(previousChatSource)) {
                myIntent.putExtra("jid", previousChatSource);
            }
            // Request code 123 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so the jid always reflects the latest call.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 123,
                    myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // The global "mute_all" flag defaults to false when unset, so notifications are posted
            // unless it was stored as true.
            if (!SharedPreferenceManager.instance.getBooleanFromPreference("mute_all")){
                if (!isMuteNotify) {
                    // The fixed id 123 makes each post replace the previous notification instead
                    // of adding another.
                    mNotifyManager.notify(123, builder.build());
                }
            }
        } catch (final Exception e) {
            LogMessage.e(e);
        }

    }

    private static void playMessageReceiveTone(NotificationCompat.Builder builder) {
        try {
            // Nothing is set unless the conversation sound preference is true.
            boolean isNotificationOn = SharedPreferenceManager.instance.getBooleanFromPreference(SharedPreferenceManager.CONVERSATION_SOUND);

            if (isNotificationOn) {
                String uriStr = SharedPreferenceManager.instance.getStringFromPreference(SharedPreferenceManager.NOTIFICATION_URI);
                // An unset tone preference reads as "", which falls back to the system default
                // notification sound.
                if (uriStr == null || uriStr.isEmpty()) {
                    uriStr = String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else {
                    uriStr = SharedPreferenceManager.instance.getStringFromPreference(SharedPreferenceManager.NOTIFICATION_URI);
                }
                Uri uri = Uri.parse(uriStr);
                builder.setSound(uri);

                // The stored value must parse as an integer. The unset default "" throws
                // NumberFormatException, which the catch logs, leaving the sound set but no
                // vibration.
                int vibrateValue = Integer.parseInt(SharedPreferenceManager.instance.getStringFromPreference(SharedPreferenceManager.VIBRATION_TYPE));

                long vibrateSec = 0;
                // Type 1 maps to 500 ms, 2 to 250 ms and 3 to 1000 ms; any other number gives 0.
                if (vibrateValue == 1) {
                    vibrateSec = 500;
                } else if (vibrateValue == 2) {
                    vibrateSec = 250;
                } else if (vibrateValue == 3) {
                    vibrateSec = 1000;
                }
                // A vibration pattern starts with a delay and then alternates on and off. Type 1
                // gives wait 500, vibrate 500, pause 500, vibrate 500, pause 500, while 0 gives no
                // vibration.
                long[] pattern = {vibrateSec, vibrateSec, vibrateSec, vibrateSec, vibrateSec};
                builder.setVibrate(pattern);
            }
        } catch (Exception exception) {
            LogMessage.e("Nimbus Chat", exception);

        }
    }

    /**
     * With no unseen messages, the builder gets no title or text and "" is returned.
     */
    private static String addUnseenMessagesToNotification(Context context, NotificationCompat.Builder builder) {
        List<Message> unseenMessages = CfDatabaseManager.MESSAGE.getUnseenMessages();
        String previousChatSource = "";
        if (unseenMessages.size() > 1) {
            previousChatSource = getMessagesInboxNotification(context, builder, unseenMessages);
        } else if (!unseenMessages.isEmpty()) {
            Message message = unseenMessages.get(0);
            String unseenMessage = getMessageContent(message);
            // append groupchat name with user name.
            unseenMessage = getGroupUserAppendedText(message, unseenMessage, ":");
            builder.setContentText(unseenMessage);
            previousChatSource = message.getChatUser();
            Roster roster = CfDatabaseManager.ROSTER.getRoster(previousChatSource);
            // The default sound is requested only when the roster entry exists and is unmuted,
            // conversation sound is on, and no custom tone is stored.
            if (roster != null && roster.getIsMute() != null && !roster.getIsMute()
                    && SharedPreferenceManager.instance.getBooleanFromPreference(SharedPreferenceManager.CONVERSATION_SOUND)
                    && TextUtils.isEmpty(SharedPreferenceManager.instance.getStringFromPreference(SharedPreferenceManager.NOTIFICATION_URI))) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
            String displayName = CfDatabaseManager.ROSTER.getDisplayName(message.getChatUser());
            builder.setContentTitle(displayName);
        }
        return previousChatSource;
    }

    private static String getMessagesInboxNotification(Context context, NotificationCompat.Builder builder, List<Message> unseenMessages) {
        String previousChatSource;
        int messageCount = unseenMessages.size();

        // Caches display names per jid so each sender's roster lookup happens once per
        // notification.
        Map<String, String> messageUserNames = new HashMap<>();

        boolean isMultipleUserInfoExists = hasMultipleSenders(unseenMessages);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // At most ten lines are listed, while the summary below still reports the full count.
        int length = Math.min(messageCount, 10);
        String fromJid;
        for (int i = 0; i < length; i++) {
            Message message = unseenMessages.get(i);
            // Shows at most 10 messages in the notification
            String unseenMessage = getMessageContent(message);
            fromJid = message.getChatUser();
            // With several senders, each line is "contact:text", and group lines become
            // "sender@contact:text". With one sender, group lines are "sender:text", for example
            // "Ann:hi".
            if (isMultipleUserInfoExists) {
                String contactName;
                if (messageUserNames.containsKey(fromJid)) {
                    contactName = messageUserNames.get(fromJid);
                } else {
                    contactName = CfDatabaseManager.ROSTER.getDisplayName(fromJid);
                    messageUserNames.put(fromJid, contactName);
                }
                unseenMessage = contactName + ":" + unseenMessage;
                unseenMessage = getGroupUserAppendedText(message, unseenMessage, "@");
                inboxStyle.addLine(unseenMessage);
            } else {
                unseenMessage = getGroupUserAppendedText(message, unseenMessage, ":");
                inboxStyle.addLine(unseenMessage);
            }
        }
        String unseenMessage = String.format(context.getString(R.string.unseen_message), messageCount);
        inboxStyle.setSummaryText(unseenMessage);
        builder.setContentText(unseenMessage);
        // The mixed-sender case gets the app name as title and returns "", so the tap intent
        // carries no jid; otherwise the first message's chat user is returned.
        if (isMultipleUserInfoExists) {
            String titleAppName = context.getString(R.string.title_app_name);
            inboxStyle.setBigContentTitle(titleAppName);
            builder.setContentTitle(titleAppName);
            previousChatSource = "";
        } else {
            Message message1 = unseenMessages.get(0);
            previousChatSource = message1.getChatUser();
            String displayName = CfDatabaseManager.ROSTER.getDisplayName(previousChatSource);
            inboxStyle.setBigContentTitle(displayName);
            builder.setContentTitle(displayName);
        }
        builder.setStyle(inboxStyle);
        return previousChatSource;
    }

    private static String getMessageContent(final Message message) {
        final MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        String content = "";
        final String msgType = messageDetail.getMessageType();
        // Only text and auto_text show their body; other types show the upper-cased type, for
        // example "image" becomes "IMAGE". A null type would throw below, and createNotification's
        // catch would then drop the whole notification.
        if ("text".equals(msgType) || "auto_text".equals(msgType)) {
            content = messageDetail.getMessage();

        }else{
            content = messageDetail.getMessageType().toUpperCase();
        }
        return content;
    }

    private static String getGroupUserAppendedText(final Message message, String unseenMessage, String concat) {
        // Only group chats get the sender's display name and the separator in front of the text.
        if (("groupchat").equals(message.getChatType())) {
            // append groupchat name with user name.
            unseenMessage = CfDatabaseManager.ROSTER.getDisplayName(message.getGroupChatSender()) + concat + unseenMessage;
        }
        return unseenMessage;
    }


    /**
     * Compares each message's chat user with the first one and returns true at the first
     * difference. It reads index 0, so it needs a non-empty list; here it is only called with more
     * than one message.
     */
    private static boolean hasMultipleSenders(List<Message> unseenMessages) {
        int count = unseenMessages.size();
        String expectedUserID = unseenMessages.get(0).getChatUser();
        for (int index = 1; index < count; ++index) {
            if (!expectedUserID.equals(unseenMessages.get(index).getChatUser())) {
                return true;
            }
        }
        return false;
    }
}
