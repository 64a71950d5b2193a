/*
 * Collects chat-screen helpers that read message details from the local database and act on them:
 * highlighting selected rows, routing a tapped message to a map, a contact save, a group-invite
 * dialog or a media viewer, copying files, checking roster state for typing indicators, and
 * loading current live streamers into a list the caller owns. Several methods cast their Context
 * to Activity, so callers must pass an Activity. Group joining is split in two. joinGroup hands a
 * non-member's group jid to the JoinOpenSecureGroup callback given at construction, and sends an
 * existing member straight to redirectGroup. handleOnListClick passes this same instance, with its
 * callback, to the group-invite dialog.
 */
package com.dravaria.bizz.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.database.LiveStreamingDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.models.LocationMessage;
import com.talvotra.models.MessageDetail;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ChatOperationRequestHandler;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.LiveStreamMembers;
import com.dravaria.bizz.activities.models.LiveStreamStatus;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.chat.adapter.LiveAdapter;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.map.MapViewActivity;
import com.dravaria.bizz.mediagallery.ImageViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import retrofit2.Call;

public class ChatUtils {

    /**
     * Used by joinGroup for non-members; the no-argument constructor leaves it null, so instances
     * that call joinGroup need the other constructor.
     */
    private JoinOpenSecureGroup joinOpenSecureGroup;

    public ChatUtils() {

    }

    public ChatUtils(JoinOpenSecureGroup joinOpenSecureGroup) {
        this.joinOpenSecureGroup = joinOpenSecureGroup;
    }

    /**
     * Get the user name from jid
     *
     * @param userJid String input user jid.
     * @return String user name.
     */
    public static String getUserFromJid(String userJid) {
        int atIndex = userJid.lastIndexOf('@');
        return atIndex != -1 ? userJid.substring(0, atIndex) : userJid;
    }

    /**
     * Method to set message background color
     *
     * @param view             View
     * @param message          Message
     * @param selectedMessages Message List
     * @param context          Context
     */
    public void setSelectedChatItem(View view, Message message, List<String> selectedMessages, Context context) {
        // The row is highlighted only when the selection check passes and the list holds this
        // message's id; otherwise the colour is set to transparent explicitly, which clears any
        // highlight left from an earlier use of the same view.
        if (Utils.isListExist(selectedMessages) && selectedMessages.contains(message.getMid())) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLight));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    /**
     * Method to handle list item click
     *
     * @param message Message
     * @param context Context
     */
    public void handleOnListClick(Message message, Context context) {
        // The cast and the database lookup run before the try block, so a non-Activity context or
        // a lookup failure is thrown out of this method instead of being logged.
        Activity activity = (Activity) context;
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        try {
            // Location, contact and group-invite messages get their own handling, and every other
            // type is treated as media; a null type, or any failure inside a branch, is caught
            // below and only logged.
            switch (messageDetail.getMessageType()) {
                case "location":
                    // The map needs a network connection, so without one the user only sees a
                    // toast.
                    if (ZalderioFlyApplication.isNetConnected(context)) {
                        showLocation(messageDetail, context);
                    } else {
                        CustomToast.show(context, context.getString(R.string.msg_no_internet));
                    }
                    break;
                case "contact":
                    // Only received contact cards are offered for saving to the device; tapping a
                    // card the user sent does nothing.
                    if (!message.getIsSender()) {
                        Utils.addContactInMobile(activity, messageDetail.getContact());
                    }
                    break;
                case "groupInvite":
                    // The dialog is given this instance, including its join callback.
                    GroupInviteDetailDialog groupInviteDetailDialog = new GroupInviteDetailDialog(context, ChatUtils.this);
                    groupInviteDetailDialog.showGroupInviteDetail(messageDetail, message.getIsSender(), context);
                    break;
                default:
                    handleMediaListClick(message, context);
                    break;
            }
        } catch (Exception e) {
            LogMessage.e("Zalderio Fly", e);
        }
    }

    /**
     * Media Click
     *
     * @param message Message
     * @param context Context
     */
    public static void handleMediaClick(Message message, Context context) {
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        Logger.d("Shared item preview clicked : " + messageDetail.getMedia().getLocalPath());
        MediaAvailability isFileAvailable = new MediaAvailability();
        // Opens the file only when the availability check passes and the media status reads 4 for
        // download or 2 for upload; images go to the in-app image viewer, and every other type,
        // audio included, goes to MediaUtils.
        if (isFileAvailable.isMediaFileAvailable(messageDetail.getMessageType(), message) && (messageDetail.getMedia().getIsDownloaded() == 4 || messageDetail.getMedia().getIsUploading() == 2)) {
            if ("image".equals(messageDetail.getMessageType())) {
                Intent mediaIntent = new Intent(context, ImageViewActivity.class);
                mediaIntent.putExtra("url", messageDetail.getMedia().getLocalPath());
                context.startActivity(mediaIntent);
            } else {
                MediaUtils mediaUtils = new MediaUtils();
                mediaUtils.openMediaFile(context, messageDetail.getMedia().getLocalPath());
            }
        }
    }

    /**
     * Method to display location
     *
     * @param messageDetail MessageDetail
     * @param context       Context
     */
    private void showLocation(MessageDetail messageDetail, Context context) {
        LocationMessage locationData = messageDetail.getLocation();
        double latitude = locationData.getLatitude();
        double longitude = locationData.getLongitude();
        // The coordinates travel as double extras named latitude and longitude.
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.startActivity(intent);
    }

    /**
     * Media List item Click
     *
     * @param message Message
     * @param context Context
     */
    private void handleMediaListClick(Message message, Context context) {
        MediaUtils mediaUtils = new MediaUtils();
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        MediaAvailability isFileAvailable = new MediaAvailability();
        // Unlike handleMediaClick, audio is never opened here, and when the availability check
        // fails but the status still reads 4 or 2, non-audio files are opened through MediaUtils
        // anyway; in that fallback, images also go through MediaUtils instead of the image viewer.
        if (isFileAvailable.isMediaFileAvailable(messageDetail.getMessageType(), message) && (messageDetail.getMedia().getIsDownloaded() == 4 || messageDetail.getMedia().getIsUploading() == 2)) {
            if ("image".equals(messageDetail.getMessageType())) {
                Intent mediaIntent = new Intent(context, ImageViewActivity.class);
                mediaIntent.putExtra("url", messageDetail.getMedia().getLocalPath());
                context.startActivity(mediaIntent);
            } else if (!"audio".equals(messageDetail.getMessageType())) {
                mediaUtils.openMediaFile(context, messageDetail.getMedia().getLocalPath());
            }
        } else if (messageDetail.getMedia().getIsDownloaded() == 4 || messageDetail.getMedia().getIsUploading() == 2) {
            if (!"audio".equals(messageDetail.getMessageType()))
                mediaUtils.openMediaFile(context, messageDetail.getMedia().getLocalPath());
        }
    }

    /**
     * Method to make service call to verify last seen of user.
     *
     * @param activity Activity
     * @param jId      String
     */
    public void getAvailability(Activity activity, String jId) {
        LogMessage.v("last activity", "from chat");
        // Nothing is returned; the request is only dispatched to ChatService as an intent action,
        // with the jid under the username extra.
        Intent intent1 = new Intent(activity, ChatService.class);
        intent1.putExtra("username", jId);
        intent1.setAction("com.zalderio.lastactivity");
        ChatOperationRequestHandler.sendChatServiceRequest(activity, intent1);
    }

    /**
     * This method check for user blocked and deleted
     *
     * @param userRosterJid Roster jid
     * @return boolean
     */
    public boolean shouldShowTyping(String userRosterJid) {
        // Typing shows only for an unblocked roster entry that is either an unknown_contact or a
        // live_contact with subscription both or to; for example, active type LIVE_CONTACT (case
        // is ignored) with subscription from gives false, and a null isBlock also gives false.
        Roster roster = CfDatabaseManager.ROSTER.getRoster(userRosterJid);
        // A jid with no roster row never shows typing.
        if (null == roster) return false;
        boolean isRosterLiveContact = com.talvotra.utils.Utils.returnEmptyStringIfNull(roster.getIsActiveType())
                .equalsIgnoreCase("live_contact") && ("both".equals(roster.getSubscription()) || "to".equals(roster.getSubscription()));
        boolean isRosterDeletedContact = com.talvotra.utils.Utils.returnEmptyStringIfNull(roster.getIsActiveType()).equalsIgnoreCase("unknown_contact");
        return (isRosterDeletedContact || isRosterLiveContact) && (null != roster.getIsBlock() && !roster.getIsBlock());
    }

    /**
     * This method copies the file.
     *
     * @param src      Source File.
     * @param duplicate Duplicate File.
     */
    public void copy(File src, File duplicate) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        // The nested finally blocks close the output even when transferTo fails, and close the
        // input even when opening the output fails; errors are logged and not rethrown, so the
        // method returns normally either way.
        try {
            inputStream = new FileInputStream(src);
            FileChannel inChannel = inputStream.getChannel();
            try {
                outputStream = new FileOutputStream(duplicate);
                FileChannel outChannel = outputStream.getChannel();
                // The copy starts at offset 0 and covers the source's size at this moment;
                // FileOutputStream opens the duplicate truncated, so existing content is replaced.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogMessage.e(e);
                }
            }
        }
    }

    /**
     * Method to get Message Sender Jid
     *
     * @param message Message
     * @return String
     */
    public String getMessageSenderJid(Message message) {
        // For chat type groupchat the per-message group sender is returned; any other type, null
        // included, returns the chat user.
        return "groupchat".equals(message.getChatType()) ? message.getGroupChatSender() : message.getChatUser();
    }

    /**
     * add drawable depending on converted file extn of stored file.
     *
     * @param fileExtn string as file extn
     */
    public void setFileImage(ImageView fileImg, String fileExtn) {

        // A null or empty extension leaves the image unchanged.
        if (TextUtils.isEmpty(fileExtn))
            return;

        int resId;
        // getIconForExtn returns -1 when it has no icon for the extension, and the current image
        // is then kept.
        if ((resId = MediaUtils.getIconForExtn(MediaUtils.getFileExtension(fileExtn))) != -1) {
            fileImg.setImageResource(resId);
        }
    }

    /**
     * Join Group
     *
     * @param context   Context
     * @param groupName String
     */
    public void joinGroup(Context context, String groupName) {
        // No separator is inserted between the group name and the host value.
        String groupJid = groupName + com.talvotra.utils.Constants.getOpenSecureGroupHost();
        // Non-members are handed to the join callback; existing members get a toast and go
        // straight to the group chat.
        if (!CfDatabaseManager.GROUP_USER.isUserOfGroup(groupJid, SharedPreferenceManager.instance.getUserJidFromPreference())) {
            joinOpenSecureGroup.joiningOpenSecureGroup(groupJid);
        } else {
            CustomToast.show(context, ResourceHelper.getString(R.string.already_group_member_message));
            redirectGroup(context, groupJid);
        }
    }

    /**
     * Redirect to Group
     *
     * @param context  Context
     * @param groupJid String
     */
    public void redirectGroup(Context context, String groupJid) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. After 500 ms the current user is recorded locally as a group member, the
        // group chat opens with an empty message id, and the calling Activity is finished, so
        // context must be an Activity.
        new Handler().postDelayed(() -> {
            CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(groupJid, SharedPreferenceManager.instance.getUserJidFromPreference(),
                    "", "", false);
            context.startActivity(new Intent(context, ChatViewActivity.class)
                    .putExtra("jid", groupJid)
                    .putExtra("message_id", "")
                    .putExtra("chat_type", "groupchat"));
            ((Activity) context).finish();
        }, 500);
    }

    /**
     * Get Live Streamers
     *
     * @param toUser              String
     * @param currentLiveContactList RecyclerView
     * @param liveAdapter         LiveAdapter
     * @param liveStreamingUserList List of LiveStreamMembers
     */
    public void getLiveStreamers(String toUser, RecyclerView currentLiveContactList, LiveAdapter liveAdapter,
                                 List<LiveStreamMembers> liveStreamingUserList) {
        // The request uses only the id part of toUser. Retrofit delivers the callback later on the
        // Android main thread, so the list, adapter and view passed in must still be usable then.
        RetrofitHelper.getInstance().getAPI().viewStreamers(com.talvotra.v2.utils.Utils.getIdFromJid(toUser))
                .enqueue(new BaseCallback<LiveStreamStatus>(RetrofitHelper.getRetrofit()) {
                    @Override
                    public void onResponse(@NonNull Call<LiveStreamStatus> call,
                                           LiveStreamStatus response) {
                        // The caller's list is refilled in place rather than replaced, so every
                        // holder of this reference sees the new members.
                        if (!liveStreamingUserList.isEmpty()) {
                            liveStreamingUserList.clear();
                        }
                        liveStreamingUserList.addAll(response.getResponse().getLiveStreamMembers());
                        if (Utils.isListExist(liveStreamingUserList)) {
                            currentLiveContactList.setVisibility(View.VISIBLE);
                            liveAdapter.notifyDataSetChanged();
                        } else {
                            // With no live members, the stored stream for toUser is deleted and
                            // the list view is hidden.
                            LiveStreamingDatabaseManager liveStreamingDatabaseManager = new LiveStreamingDatabaseManager();
                            liveStreamingDatabaseManager.deleteUserStream(toUser);
                            currentLiveContactList.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<LiveStreamStatus> call, com.dravaria.bizz.base.models.Error error) {
                    }
                });
    }

    @FunctionalInterface
    public interface JoinOpenSecureGroup {
        /**
         * Implemented by the caller to carry out the join for a group jid the current user is not
         * yet a member of.
         */
        void joiningOpenSecureGroup(String groupJid);
    }
}
