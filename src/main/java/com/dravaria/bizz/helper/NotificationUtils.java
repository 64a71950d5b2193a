/*
 * Builds and posts chat and live-stream notifications, choosing the text from the arguments or,
 * when no chat jid is given, from unseen messages in the local database. Both create methods fill
 * a NotificationCompat.Builder, then call showNotification, which builds the tap intent and the
 * mute flag and passes them to popNotification to post. Every notification uses id 123 and
 * pending-intent request code 123, so each new one replaces the one already shown. Message text
 * comes from getMessageContent, with the group sender's name added in front by
 * getGroupUserAppendedText.
 */
package com.dravaria.bizz.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.LiveStreaming;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.crashlytics.android.Crashlytics;
import com.dravaria.bizz.R;
import com.dravaria.bizz.StartActivity;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.wowzaimplementation.livestreaming.PlayerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Provides static methods to create and pop a notification based on user settings.
 * </p>
 */
public class NotificationUtils {

  /**
   * The class only holds static methods, so it cannot be instantiated.
   */
  private NotificationUtils() {
  }

  /**
   * Creates a notification and pops the notification in notification bar. When the jid is empty,
   * the unseen messages are shown instead of the given title and content.
   *
   * @param jid jid of the chat involved in the notification, or empty for unseen messages.
   * @param title title of the notification.
   * @param content content involved in the notification.
   */
  public static void createNotification(final Context context, final String jid,
      final String title, final String content) {
    // Any exception while building or posting is logged and swallowed, so a failed notification
    // never reaches the caller.
    try {
      final NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      // The builder is tied to the message channel id, so chat notifications follow that channel's
      // settings on newer Android versions.
      NotificationCompat.Builder notificationBuilder =
          new NotificationCompat.Builder(context, "Dravaria_notification_messages");
      notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
      notificationBuilder.setLargeIcon(
          BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
      notificationBuilder.setSmallIcon(R.drawable.ic_chat_selected);
      notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

      String remoteJid = jid;

      // Only the exact empty string switches to unseen-message mode. In that mode remoteJid
      // becomes a single chat's jid, or stays empty when several chats have unseen messages.
      if ("".equals(remoteJid)) {
        remoteJid = NotificationUtils.addUnseenMessagesToNotification(context, notificationBuilder);
      } else {
        notificationBuilder.setContentTitle(Utils.getUtfDecodedText(title));
        notificationBuilder.setContentText(Utils.getUtfDecodedText(content));
      }
      // This checks the caller's title and content, not the text the builder now holds. In
      // unseen-message mode an empty title and content are therefore reported as well.
      if(TextUtils.isEmpty(Utils.getUtfDecodedText(title))&&TextUtils.isEmpty(Utils.getUtfDecodedText(content))){
        String stackTrace = com.dravaria.bizz.utils.Utils.printStackTraceForCurrentThread();
        Crashlytics.logException(new Throwable(stackTrace));
      }
      // The roster looked up for remoteJid supplies the per-chat mute flag. The last three
      // arguments are unused for chat notifications.
      NotificationUtils.showNotification(remoteJid, notificationBuilder, context,
          notificationManager, CfDatabaseManager.ROSTER.getRoster(remoteJid), false, "", "");
    } catch (Exception e) {
      LogMessage.e(e);
    }
  }


  /**
   * Builds a live-stream notification whose text names the user for jid and the stream's own jid,
   * then posts it through showNotification with a tap intent that opens the player.
   */
  public static void createStreamNotification(LiveStreaming streaming, Context context,
      String jid) {

    final NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(context, "Dravaria_stream_notification");

    // roster belongs to the jid argument and streamRoster to the stream's jid. Either lookup may
    // return null or lack a vcard.
    Roster roster = CfDatabaseManager.ROSTER.getRoster(Utils.returnEmptyStringIfNull(jid));
    Roster streamRoster =
        CfDatabaseManager.ROSTER.getRoster(Utils.returnEmptyStringIfNull(streaming.getJid()));
    notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    notificationBuilder.setLargeIcon(
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
    notificationBuilder.setSmallIcon(R.drawable.ic_chat_selected);
    notificationBuilder.setContentTitle(context.getString(R.string.title_live_streaming));

    // The four branches pick, for each side on its own, the vcard nickname when there is one and
    // otherwise the id taken from the jid. For example, a known user with an unknown stream jid
    // gives the nickname plus the stream jid's id.
    if (roster != null && roster.getVcard() != null) {
      if (streamRoster != null && streamRoster.getVcard() != null) {
        NotificationUtils.addUserAndGroupNameForStreamNotification(context, notificationBuilder,
            Utils.returnEmptyStringIfNull(roster.getVcard().getNickName()),
          Utils.returnEmptyStringIfNull(streamRoster.getVcard().getNickName()));
      } else {
        NotificationUtils.addUserAndGroupNameForStreamNotification(context, notificationBuilder,
          Utils.returnEmptyStringIfNull(roster.getVcard().getNickName()),
            com.talvotra.v2.utils.Utils
          .getIdFromJid(Utils.returnEmptyStringIfNull(streaming.getJid())));
      }
    } else {
      if (streamRoster != null && streamRoster.getVcard() != null) {
        NotificationUtils.addUserAndGroupNameForStreamNotification(context, notificationBuilder,
            com.talvotra.v2.utils.Utils
            .getIdFromJid(Utils.returnEmptyStringIfNull(jid)),
          Utils.returnEmptyStringIfNull(streamRoster.getVcard().getNickName()));
      } else {
        NotificationUtils.addUserAndGroupNameForStreamNotification(context, notificationBuilder,
            com.talvotra.v2.utils.Utils
            .getIdFromJid(Utils.returnEmptyStringIfNull(jid)),
          com.talvotra.v2.utils.Utils
          .getIdFromJid(Utils.returnEmptyStringIfNull(streaming.getJid())));
      }
    }

    // The roster for jid, not the stream roster, decides muting and fills the user name and image
    // extras.
    NotificationUtils.showNotification(jid, notificationBuilder, context, notificationManager,
      roster, true, Utils.returnEmptyStringIfNull(streaming.getStreamName()),
      Utils.returnEmptyStringIfNull(streaming.getJid()));
  }

  private static void addUserAndGroupNameForStreamNotification(final Context context,
    final NotificationCompat.Builder notificationBuilder, final String user, final String group) {
    // The msg_user_live format string receives the user name first and the group name second.
    notificationBuilder.setContentText(
        String.format(context.getString(R.string.msg_user_live), user, group));
  }

  /**
   * Builds the intent opened when the notification is clicked and pops the notification unless
   * the roster is muted.
   *
   * @param notificationBuilder Notification builder which holds notification details
   */
  private static void showNotification(final String jid,
    NotificationCompat.Builder notificationBuilder, Context context,
    NotificationManager notificationManager, Roster roster, boolean fromStream, String streamName,
    String groupJid) {

    // A null roster or a null mute value counts as not muted.
    Boolean hasMuted = false;
    if (roster != null
        && roster.getIsMute() != null
        && roster.getIsMute()) {
      hasMuted = true;
    }
    notificationBuilder.setAutoCancel(true);
    Log.i("*************** 10.", "Creating pending intent");

    // Stream notifications open PlayerActivity and all others open StartActivity. CLEAR_TOP with
    // CLEAR_TASK starts the target in a fresh task.
    Class<?> classType = fromStream ? PlayerActivity.class : StartActivity.class;
    final Intent notificationIntent = new Intent(context, classType);
    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    notificationIntent.putExtra("is_from_notification", true);
    // The jid extra is left out when the jid is empty, as happens when unseen messages come from
    // several chats.
    if (!TextUtils.isEmpty(jid)) {
      notificationIntent.putExtra("jid", jid);
    }
    if (fromStream) {
      notificationIntent.putExtra("live_stream_name", streamName);
      // Without a roster vcard, the stream user name falls back to the id taken from the jid, and
      // the image falls back to an empty string.
      if (roster != null && roster.getVcard() != null) {
        notificationIntent.putExtra("stream_user_name",
            Utils.returnEmptyStringIfNull(roster.getVcard().getNickName()));
        notificationIntent.putExtra("stream_user_image", Utils.returnEmptyStringIfNull(roster
            .getVcard().getImage()));
      } else {
        notificationIntent.putExtra("stream_user_name",
          com.talvotra.v2.utils.Utils.getIdFromJid(jid));
        notificationIntent.putExtra("stream_user_image", "");
      }
      notificationIntent.putExtra("group_jid", groupJid);
    }

    NotificationUtils.popNotification(context, notificationIntent, notificationBuilder,
        notificationManager, hasMuted);
  }

  /**
   * This method will set the content intent of the notification and pop the notification in
   * notification screen unless all notifications or this chat are muted.
   *
   * @param notificationIntent The intent triggered when the notification is clicked
   * @param notificationBuilder Notification builder object which holds notification details
   */
  private static void popNotification(Context context, Intent notificationIntent,
    NotificationCompat.Builder notificationBuilder, NotificationManager notificationManager,
    boolean hasMuted) {
    // FLAG_UPDATE_CURRENT makes the reused request code 123 carry this intent's extras, replacing
    // those of any earlier pending intent.
    final PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 123, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    notificationBuilder.setContentIntent(pendingIntent);

    // The notification is posted only when the "mute_all" preference is false and the chat is not
    // muted. Otherwise the builder is filled but nothing is shown.
    if (notificationManager != null
        && !SharedPreferenceManager.instance
        .getBooleanFromPreference("mute_all")
        && !hasMuted) {
      notificationManager.notify(123, notificationBuilder.build());

    }
  }

  /**
   * Looks for unseen messages from database and populates it in the notification when multiple unseen
   * messages are available.
   *
   * @param notificationBuilder Notification builder which holds notification details
   * @return the chat jid
   */
  private static String addUnseenMessagesToNotification(Context context,
    NotificationCompat.Builder notificationBuilder) {

    // When there are no unseen messages, the builder gets no title or text and the returned jid
    // stays empty.
    String retValue = "";
    final List<Message> msgs = CfDatabaseManager.MESSAGE.getUnseenMessages();
    // More than one message uses the inbox style. Exactly one message fills the plain title and
    // text from its chat, with ":" between the group sender and the body.
    if (msgs.size() > 1) {
      retValue = NotificationUtils.getMessagesInboxNotification(context, notificationBuilder, msgs);
    } else if (!msgs.isEmpty()) {
      final Message msg = msgs.get(0);
      notificationBuilder.setContentText(Utils.
          getUtfDecodedText(NotificationUtils.getGroupUserAppendedText(msg,
              NotificationUtils.getMessageContent(msg), ":")));
      final String chatuser = msg.getChatUser();
      notificationBuilder
          .setContentTitle(Utils.getUtfDecodedText(CfDatabaseManager.ROSTER.getDisplayName(chatuser)));
      retValue = msg.getChatUser();
    }
    return retValue;
  }

  /**
   * Fills an inbox-style notification and returns the chat jid only when every message comes from
   * one chat, otherwise an empty string.
   */
  private static String getMessagesInboxNotification(Context context,
    NotificationCompat.Builder notificationBuilder, List<Message> msgs) {
    // Caches display names by chat user so each sender's roster lookup runs once per call.
    final Map<String, String> users = new HashMap<>();
    final boolean hasMultipleSenders = NotificationUtils.hasMultipleSenders(msgs);
    // Use the inbox style to display multiple unseen messages.
    final NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();
    final int msgSize = msgs.size();
    // Show at most the first 10 unseen messages.
    final int lastMsgCount = 10;
    String chatJid = "", name = "";
    // For example, 15 unseen messages add lines for the first 10 only, while the summary still
    // reports all 15.
    for (int index = 0, maxIndex = Math.min(msgSize, lastMsgCount); index < maxIndex; index++) {
      final Message msg = msgs.get(index);
      final String chatUser = msg.getChatUser();
      if (hasMultipleSenders) {
        if (users.containsKey(chatUser)) {
          name = users.get(chatUser);
        } else {
          name = Utils.getUtfDecodedText(CfDatabaseManager.ROSTER.getDisplayName(msg.getChatUser()));
          users.put(chatUser, name);
        }
        // With several senders a group line reads "groupSender@chatName:body", for example
        // "Bob@Team:hi", while a one-to-one line reads "Alice:hi".
        inBoxStyle.addLine(NotificationUtils.getGroupUserAppendedText(msg,
            name + ":" + NotificationUtils.getMessageContent(msg), "@"));
      } else {
        inBoxStyle.addLine(NotificationUtils.getGroupUserAppendedText(msg,
            NotificationUtils.getMessageContent(msg), ":"));
      }
    }
    // The summary and collapsed text use the full unseen count, not the number of lines shown.
    final String unSeenMsgCount = String.format(
        context.getString(R.string.unseen_message),
        msgSize);
    inBoxStyle.setSummaryText(unSeenMsgCount);
    notificationBuilder.setContentText(Utils.getUtfDecodedText(unSeenMsgCount));
    String currentTitle;
    // Several senders get the app name as title. A single sender gets that chat's display name,
    // and its jid is returned so a tap opens that chat.
    if (hasMultipleSenders) {
      currentTitle = context.getString(R.string.title_app_name);
      inBoxStyle.setBigContentTitle(currentTitle);
      notificationBuilder.setContentTitle(Utils.getUtfDecodedText(currentTitle));
    } else {
      chatJid = msgs.get(0).getChatUser();
      currentTitle = Utils.getUtfDecodedText(
          CfDatabaseManager.ROSTER.getDisplayName(chatJid));
      inBoxStyle.setBigContentTitle(Utils.getUtfDecodedText(currentTitle));
      notificationBuilder.setContentTitle(Utils.getUtfDecodedText(currentTitle));
    }
    notificationBuilder.setStyle(inBoxStyle);
    return chatJid;
  }

  /**
   * Turns a stored message into preview text. Text and auto_text show the body itself. Campaign,
   * poll, greeting and group invites show a fixed string, prefixed with the sender's server name
   * when that is not empty. Messages deleted for everyone show a "deleted" string.
   */
  private static String getMessageContent(final Message msg) {
    String msgBody = "";
    if (msg == null || !msg.isDeletedForAll()) {
      MessageDetail messageDetail = CfDatabaseManager.MESSAGE
          .getMessageBody(msg.getMsgBody());
      if ("text".equals(messageDetail.getMessageType())
          || "auto_text".equals(messageDetail.getMessageType())) {
        msgBody = messageDetail.getMessage();
      } else if ("campaign".equals(messageDetail.getMessageType())) {
        String roster = CfDatabaseManager.ROSTER.getServerNameIfUnknown(msg.getGroupChatSender());
        msgBody = TextUtils.isEmpty(roster) ? ResourceHelper.getString(R.string.campaign_push_content)
                : roster + ResourceHelper.getString(R.string.campaign_push_content_partial);
      } else if ("poll".equals(messageDetail.getMessageType())) {
        String roster = CfDatabaseManager.ROSTER.getServerNameIfUnknown(msg.getGroupChatSender());
        msgBody = TextUtils.isEmpty(roster) ? ResourceHelper.getString(R.string.poll_push_content)
                : roster +  ResourceHelper.getString(R.string.poll_push_content_partial);
      } else if("greeting".equals(messageDetail.getMessageType())){
        String roster = CfDatabaseManager.ROSTER.getServerNameIfUnknown(msg.getGroupChatSender());
        msgBody = TextUtils.isEmpty(roster) ? ResourceHelper.getString(R.string.greeting_push_content)
                : roster + ResourceHelper.getString(R.string.greeting_push_content_partial);
      }
      else if ("groupInvite".equals(messageDetail.getMessageType())) {
        String sender = CfDatabaseManager.ROSTER.getServerNameIfUnknown(msg.getChatUser());
        msgBody = TextUtils.isEmpty(sender) ? ResourceHelper.getString(R.string.group_invite_push_content)
                : sender + ResourceHelper.getString(R.string.group_invite_push_content_partial);
      }
      else {
        // Any other type shows its type name in upper case, for example "image" becomes "IMAGE".
        msgBody = messageDetail.getMessageType().toUpperCase();
      }
    } else {
      msgBody = ResourceHelper
          .getString(R.string.msg_was_deleted);
    }
    return msgBody;
  }

  private static String getGroupUserAppendedText(final Message msg, final String msgBody,
    final String delimeter) {
    // Only group chat messages get the group sender's display name and the delimiter in front.
    // Other chat types return the body unchanged.
    if ("groupchat".equals(msg.getChatType())) {
      return Utils.getUtfDecodedText(CfDatabaseManager.ROSTER.
          getDisplayName(msg.getGroupChatSender())) + delimeter
          + msgBody;
    } else {
      return msgBody;
    }
  }

  /**
   * Verifies whether the messages has more than one sender.
   *
   * @param msgs the message list
   * @return true If the messages has muliple senders.
   */
  private static boolean hasMultipleSenders(final List<Message> msgs) {
    // Requires a non-empty list; the caller only passes lists with more than one message. For
    // example, senders [A, A, B] return true when index 2 is reached.
    final String user = msgs.get(0).getChatUser();
    for (int index = 1, len = msgs.size(); index < len; index++) {
      if (!user.equals(msgs.get(index).getChatUser())) {
        return true;
      }
    }
    return false;
  }
}
