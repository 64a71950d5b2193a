package com.dravaria.bizz.dashboard.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.Message;
import com.talvotra.model.Recent;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.models.MessageDetail;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.DimBehindPopUpWindow;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.utils.RecentChatDiffUtilsCallback;
import com.dravaria.bizz.helper.AppUtils;
import com.dravaria.bizz.helper.ChatMessageUtils;
import com.dravaria.bizz.helper.ChatTimeOperations;
import com.dravaria.bizz.helper.EmojiUtils;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.helper.PrivacyHelper;
import com.dravaria.bizz.helper.ProfilePreviewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Adapter class for recent list which provides get set methods.
 */
public class RecentChatAdapter extends RecyclerView.Adapter<RecentViewHolder> {

    private List<Recent> recentsList;
    private List<Recent> origRecentList;
    private Map<String, String> tempTypingUserList;
    private Activity context;
    private boolean isRecent;
    private String profileImage, profileName, profileJid;

    private ChatTimeOperations chatTimeOperations;
    private ChatMessageUtils chatMessageUtils;
    private final ViewBinderHelper viewBinderHelper;
    private RecentChatMenuListener mListener;

    public RecentChatAdapter(Activity context, boolean isRecent) {
        this.context = context;
        this.isRecent = isRecent;
        chatTimeOperations = new ChatTimeOperations();

        viewBinderHelper = new ViewBinderHelper();
        // Opening one row's swipe menu closes any other open row.
        viewBinderHelper.setOpenOnlyOne(true); // If true only one active at a time
    }

    /**
     * To set the chatsList in the adapter.
     */
    public void setRecentChats(List<Recent> recents, Map<String, String> typingSubMap) {
        // synchronizedList wraps the caller's list without copying it, so filter and delete change
        // the caller's list too. origRecentList below is a separate copy that serves as the
        // unfiltered source.
        recentsList = Collections.synchronizedList(recents);
        // A null map keeps the previous typing map rather than clearing it.
        if (typingSubMap != null) {
            tempTypingUserList = typingSubMap;
        }

        origRecentList = Collections.synchronizedList(new ArrayList<Recent>());
        origRecentList.addAll(recentsList);

        // chatMessageUtils is created only here. Binding a sent message before setRecentChats has
        // run would hit a null chatMessageUtils.
        chatMessageUtils = new ChatMessageUtils();
    }

    /**
     * To inflate view layout.
     */
    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View listItem = layoutInflater.inflate(R.layout.row_recent_chat_item, parent, false);
        return new RecentViewHolder(listItem, mListener);
    }

    /**
     * Shows the profile preview popup for the given user.
     */
    private void onClickViewProfile(String imageUrl, String userName, String jid, String isGuest) {

        LayoutInflater inflater = (LayoutInflater) context.getLayoutInflater();

        View profileViewerView = inflater.inflate(R.layout.dialog_profile_viewer, null);
        // create the popup window
        PopupWindow profileViewerPU = new PopupWindow(profileViewerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        profileViewerPU.setAnimationStyle(R.style.popup_window_animation_phone);
        profileViewerPU.setOutsideTouchable(true);

        TextView userNameTextView = profileViewerView.findViewById(R.id.user_name_txtvw);
        userNameTextView.setText(Utils.getUtfDecodedText(userName));

        ImageView profileImageView = profileViewerView.findViewById(R.id.user_profile_image_viewer);
        ImageView chatImageView = profileViewerView.findViewById(R.id.chat_imgvw);
        ImageView goToProfileImageView = profileViewerView.findViewById(R.id.iv_profile_preview_profile);

        MediaUtils.loadImageWithGlide(context, imageUrl, profileImageView, R.drawable.ic_profile_placeholder);
        // show the popup window
        profileViewerPU.showAtLocation((View) context.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        ProfilePreviewHelper profilePreviewHelper = ProfilePreviewHelper.with(profileViewerPU, context);
        // on initialising the dialog label onclick listener
        profileImageView.setOnClickListener(v -> {
            profilePreviewHelper.navigateToFullScreenPreview(imageUrl, userName);
        });
        chatImageView.setOnClickListener(v -> {
            profilePreviewHelper.navigateToChat(jid, isGuest);
        });
        goToProfileImageView.setOnClickListener(v -> {
            profilePreviewHelper.navigateToProfile(isGuest, jid);
        });

        // dim the background behind the popup window
        DimBehindPopUpWindow dimBehindPopup = new DimBehindPopUpWindow();
        dimBehindPopup.dimPopUP(profileViewerPU);
    }

    /**
     * To bind the view data in the recent chats screen.
     */
    @Override
    public void onBindViewHolder(RecentViewHolder viewHolder, final int position) {
        try {

            // Any exception while binding is logged and the row keeps whatever the recycled view
            // showed before.
            Recent recent = recentsList.get(position);
            // Bind the data efficiently with the holder.
            viewBinderHelper.bind(viewHolder.getSwipeRevealLayout(), recent.getJid());

            viewHolder.bind(recent);
            // These views are reset to GONE on every bind because holders are recycled, and the
            // later steps only switch on what applies to this row.
            viewHolder.unSeenCountTextView.setVisibility(View.GONE);
            viewHolder.groupNameTextView.setVisibility(View.GONE);
            viewHolder.messageTypeImageView.setVisibility(View.GONE);
            viewHolder.messageStatusImageView.setVisibility(View.GONE);
            viewHolder.liveTag.setVisibility(View.GONE);

            // to get the recent chats only
            if (isRecent) {
                viewHolder.getSwipeRevealLayout().setLockDrag(false);
                viewHolder.getBackground().setVisibility(View.VISIBLE);
                setUpMenu(recent, viewHolder);
            } else {
                // For Contacts section swipe lock to block the Drag
                viewHolder.getSwipeRevealLayout().setLockDrag(true);
                viewHolder.getBackground().setVisibility(View.GONE);
                viewHolder.muteUnmuteChat.setVisibility(View.GONE);
            }
            setUserView(recent, viewHolder);
            setMessageView(recent, viewHolder);

            // Highlight rows with unread messages
            int recentMessageCount = recent.getUnReadCount();
            if (recentMessageCount > 0) {
                viewHolder.unSeenCountTextView.setVisibility(View.VISIBLE);
                viewHolder.unSeenCountTextView.setText(returnFormattedCount(recentMessageCount));
                //Color changed when there unread count
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewHolder.messageTextView.setTextColor(context.getColor(R.color.colorPrimary));
                } else {
                    viewHolder.messageTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
                viewHolder.rosterImageView.setAlpha((float) 0.8);
            } else {
                viewHolder.rosterImageView.setAlpha((float) 1.0);
            }


            // onclick to view profiles
            viewHolder.rlProfileImage.setOnClickListener((View.OnClickListener) view -> {

                // The position is read at click time, so rows moved since the bind still open
                // their own profile.
                Vcard vcard = CfDatabaseManager.VCARD.getVcard(recentsList.get(viewHolder.getAdapterPosition()).getJid());
                // If no vcard is found, the preview shows this row's jid, named by the jid's user
                // part, with no image.
                if (vcard != null) {
                    profileImage = vcard.getImage();
                    profileName = vcard.getNickName();
                    profileJid = vcard.getJid();
                } else {
                    profileImage = null;
                    profileJid = recentsList.get(viewHolder.getAdapterPosition()).getJid();
                    profileName = profileJid.split("@")[0];
                }
                // getRoster can be null, as setUserView allows. Such a row has no chat type for
                // the preview's buttons, so its picture opens no preview.
                Roster roster = recentsList.get(viewHolder.getAdapterPosition()).getRoster();
                if (roster == null) {
                    return;
                }
                String isGuest = roster.getRosterType();
                onClickViewProfile(profileImage, profileName, profileJid, isGuest);
            });

        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * To show the menu on swiping the recent list.
     */
    private void setUpMenu(Recent recent, RecentViewHolder viewHolder) {
        // A jid containing "@mix." or "@conference." is treated as a group. Members get exit and
        // mute, while a group the user has left offers delete only.
        if (Utils.returnEmptyStringIfNull(recent.getJid()).contains("@mix.") || Utils.returnEmptyStringIfNull(recent.getJid()).contains("@conference.")) {
            if (CfDatabaseManager.GROUP_USER.isUserOfGroup(recent.getJid(), SharedPreferenceManager.instance.getUserJidFromPreference())) {
                viewHolder.exitGroup.setVisibility(View.VISIBLE);
                viewHolder.deleteChat.setVisibility(View.GONE);
                viewHolder.muteUnmuteChat.setVisibility(View.VISIBLE);
            } else {
                viewHolder.exitGroup.setVisibility(View.GONE);
                viewHolder.deleteChat.setVisibility(View.VISIBLE);
                viewHolder.muteUnmuteChat.setVisibility(View.GONE);
            }

        } else {
            // For one-to-one chats, the mute visibility is not set here and stays as it was in the
            // reused layout.
            viewHolder.exitGroup.setVisibility(View.GONE);
            viewHolder.deleteChat.setVisibility(View.VISIBLE);
        }
        Roster roster = recent.getRoster();

        if (roster != null) {
            // Boolean.TRUE.equals treats a null mute flag as unmuted.
            if (Boolean.TRUE.equals(roster.getIsMute())) {
                viewHolder.ivMuteUnmuteChat.setImageResource(R.drawable.ic_mute_chat);
                viewHolder.ivMuted.setVisibility(View.VISIBLE);

            } else {
                viewHolder.ivMuteUnmuteChat.setImageResource(R.drawable.ic_unmute_chat);
                viewHolder.ivMuted.setVisibility(View.GONE);
            }
        }
    }

    /**
     * To set the name and profile image of the users in the list.
     */
    private void setUserView(Recent recent, RecentViewHolder viewHolder) {
        try {
            Roster roster = recent.getRoster();
            if (roster != null) {
                Vcard vcard = roster.getVcard();
                // The vcard is read before refresh, so the null check below uses the value from
                // before the refresh.
                roster.refresh();
                if (vcard != null) {
                    setRecentChatImage(viewHolder, roster);
                } else {

                    // The group icon here is chosen only for "@mix." jids. "@conference." jids get
                    // the profile placeholder.
                    if (roster.getJid().contains("@mix.")) {
                        viewHolder.rosterImageView.setImageResource(R.drawable.icon_grp);
                    } else {
                        viewHolder.rosterImageView.setImageResource(R.drawable.ic_profile_small_place_holder);
                        Logger.e("V card is null for " + recentsList.get(viewHolder.getAdapterPosition()).getJid());
                    }

                }
            } else {
                viewHolder.rosterImageView.setImageResource(R.drawable.ic_profile_small_place_holder);
                // With no roster, the name falls back to the part of the jid before "@". For
                // example, "abc@host" shows "abc".
                viewHolder.nameTextView.setText(recent.getJid().split("@")[0]);
                Logger.e("V card roster is null for " + recentsList.get(viewHolder.getAdapterPosition()).getJid());
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * To set the last message of the recent list.
     */
    private void setMessageView(Recent recent, RecentViewHolder viewHolder) {
        try {
            viewHolder.timeTextView.setVisibility(View.GONE);
            viewHolder.messageTextView.setVisibility(View.GONE);
            Message message = recent.getMessage();

            // A null isDeleted flag is treated like a deleted message, so time and text stay
            // hidden.
            if (message != null && message.getIsDeleted() != null) {
                if (!message.getIsDeleted()) {
                    // To set the last message time and content in recent chats screen
                    setMessageData(viewHolder, message, recent);
                }

            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    private String returnFormattedCount(int msgCount) {
        // Counts above 99 are capped, so 150 shows "99+" and 99 shows "99".
        if (msgCount > 99)
            return "99+";
        else
            return String.valueOf(msgCount);
    }

    private void setRecentChatImage(RecentViewHolder viewHolder, Roster roster) {

        Vcard vcard = roster.getVcard();
        String rosterName = vcard.getNickName();

        if (rosterName != null) {
            rosterName = Utils.getUtfDecodedText(rosterName);
            // Names longer than 20 characters are cut to 19 characters plus "...". For example, a
            // 25-character name becomes 22 characters long.
            if (rosterName.length() > 20) {
                rosterName = rosterName.substring(0, 19) + "...";
            }
        }

        Logger.e("V card is there for : " + vcard.getNickName() + " :  " + recentsList.get(viewHolder.getAdapterPosition()).getJid());
        EmojiUtils.setEmojiText(viewHolder.nameTextView, rosterName);
        handleUserImage(viewHolder, roster, vcard);
    }

    /**
     * To set the image for groups and users.
     */
    private void handleUserImage(RecentViewHolder viewHolder, Roster roster, Vcard vcard) {
        int placeHolder;
        if (roster.getRosterType().equalsIgnoreCase("groupchat")) {
            placeHolder = R.drawable.ic_group_primary_vector;
        } else {
            placeHolder = R.drawable.ic_profile_small_place_holder;
        }

        viewHolder.rosterImageView.setVisibility(View.VISIBLE);
        viewHolder.recentShortName.setVisibility(View.GONE);

        // A contact who blocked the user always gets the placeholder instead of their picture.
        if (!roster.getIsBlockedMe()) {
            // A privacy result other than "0" hides the picture for one-to-one contacts. Groups
            // ignore it and always load their image.
            if (!PrivacyHelper.handleUserPrivacyOption(vcard.getImagePrivacyFlag()).equals("0")

                    && !roster.getRosterType().equalsIgnoreCase("groupchat")) {
                MediaUtils.loadImageWithGlide(context, "", viewHolder.rosterImageView, placeHolder);
            } else {
                MediaUtils.loadImageWithGlide(context, vcard.getImage(), viewHolder.rosterImageView, placeHolder);
                // liveTag is reset to GONE on every bind, so a recycled row does not keep the tag.
                if (CfDatabaseManager.LIVE_STREAMING_DATABASE_MANAGER.isGroupPresent(roster.getJid()))
                    viewHolder.liveTag.setVisibility(View.VISIBLE);

            }
        } else {
            MediaUtils.loadImageWithGlide(context, "", viewHolder.rosterImageView, placeHolder);
        }


        // A known one-to-one contact without a picture shows the first letter of their nickname
        // instead of an image.
        if (roster.getRosterType().equalsIgnoreCase("chat") && TextUtils.isEmpty(vcard.getImage()) && !roster.getIsActiveType().equalsIgnoreCase("unknown_contact")) {
            viewHolder.rosterImageView.setVisibility(View.GONE);
            viewHolder.recentShortName.setVisibility(View.VISIBLE);
            viewHolder.recentShortName.setText(AppUtils.getFirstCharacter(Utils.returnEmptyStringIfNull(vcard.getNickName())));
        }


    }

    /**
     * To set the last message details in the recent list.
     */
    private void setMessageData(RecentViewHolder viewHolder, Message message, Recent recent) {
        viewHolder.timeTextView.setVisibility(View.VISIBLE);
        viewHolder.messageTextView.setVisibility(View.VISIBLE);
        boolean isSelf = message.getIsSender();
        // msgTime must be a numeric string. Otherwise parseLong throws out of this method, and the
        // exception is caught in setMessageView.
        String chatTime = chatTimeOperations.getRecentChatTime(context, Long.parseLong(message.getMsgTime()));
        viewHolder.timeTextView.setText(chatTime);
        MessageDetail messageDetail = CfDatabaseManager.MESSAGE.getMessageBody(message.getMsgBody());
        String type = getMessageType(messageDetail);

        //check Typing Status
        try {
            // Typing status takes priority over the last message text and hides the sent or read
            // icon.
            if (tempTypingUserList != null && tempTypingUserList.containsKey(recent.getJid())) {
                setUserTypingStatus(viewHolder, recent);
            } else if (!type.isEmpty()) {
                if (message.isDeletedForAll()) {
                    setupDeletedMessageUI(message, viewHolder);
                } else if ("text".equalsIgnoreCase(type) || "auto_text".equalsIgnoreCase(type)) {
                    // setTextKeepState keeps the TextView's selection and scroll position while
                    // the text is replaced.
                    viewHolder.messageTextView.setTextKeepState(getHtmlMessageText(messageDetail.getMessage()));
                } else if (type.equals("notification")) {
                    viewHolder.messageTextView.setText(getHtmlMessageText(messageDetail.getMessage()));
                } else {
                    viewHolder.messageTypeImageView.setVisibility(View.VISIBLE);
                    setImageStatus(viewHolder, type);
                }
                setMessageSeenStatus(isSelf, message, viewHolder);
            }

        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * To set the last message status in the recent list.
     */
    private void setMessageSeenStatus(boolean isSelf, Message message, RecentViewHolder viewHolder) {
        // To set the delivered/read icons
        if (isSelf && !message.getIsDeleted() && !message.isDeletedForAll()) {
            viewHolder.messageStatusImageView.setVisibility(View.VISIBLE);
            chatMessageUtils.setRecentChatStatus(viewHolder.messageStatusImageView, message.getStatus());
        } else {
            viewHolder.messageStatusImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Get the message type from the message details.
     */
    private String getMessageType(MessageDetail messageDetail) {

        return messageDetail == null ? "deleted_message" : messageDetail.getMessageType();

    }

    private void setupDeletedMessageUI(Message message, RecentViewHolder viewHolder) {
        // The text differs depending on whether the current user is the one who deleted the
        // message.
        if (SharedPreferenceManager.instance.getUserJidFromPreference().equals(message.getDeletingUser())) {
            viewHolder.messageTextView.setTextKeepState(ResourceHelper.getString(R.string.msg_deleted_by_sender));
        } else {
            viewHolder.messageTextView.setTextKeepState(ResourceHelper.getString(R.string.msg_was_deleted));
        }
    }

    private void setUserTypingStatus(RecentViewHolder viewHolder, Recent recent) {
        // Typing status
        if (!tempTypingUserList.get(recent.getJid()).isEmpty()) {
            Vcard vcard = CfDatabaseManager.VCARD.getVcard(tempTypingUserList.get(recent.getJid()));
            String rosterName = Utils.returnEmptyStringIfNull(vcard.getNickName());
            String typingStatusText = rosterName + " " + context.getResources().getString(R.string.msg_typing);
            viewHolder.messageTextView.setText(typingStatusText);
        } else if (tempTypingUserList.get(recent.getJid()).isEmpty()) {
            viewHolder.messageTextView.setText(context.getResources().getString(R.string.msg_typing));
        }
    }

    /**
     * Set the image icons for the recent list.
     */
    private void setImageStatus(RecentViewHolder viewHolder, String type) {
        switch (type) {
            case "audio":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ls_ic_record);
                viewHolder.messageTextView.setText(context.getString(R.string.title_audio));
                break;
            case "video":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ls_ic_video);
                viewHolder.messageTextView.setText(context.getString(R.string.title_video));
                break;
            case "image":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ls_ic_camera);
                viewHolder.messageTextView.setText(context.getString(R.string.title_image));
                break;
            case "location":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ic_location);
                viewHolder.messageTextView.setText(context.getString(R.string.action_location));
                break;
            case "contact":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ic_contact_2);
                viewHolder.messageTextView.setText(context.getString(R.string.action_contact));
                break;
            default:
                setImageStatusForOthers(type, viewHolder);
                break;

        }
    }

    /**
     * Set the image icons for greetings, campaign and other types.
     */
    private void setImageStatusForOthers(String type, RecentViewHolder viewHolder) {
        switch (type) {
            case "file":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ic_file);
                viewHolder.messageTextView.setText(context.getString(R.string.title_file));
                break;
            case "poll":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ic_poll_vector_grey);
                viewHolder.messageTextView.setText(context.getString(R.string.title_poll));
                break;
            case "campaign":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ic_campaign_vector_grey);
                viewHolder.messageTextView.setText(context.getString(R.string.title_campaign));
                break;
            case "greeting":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ls_ic_camera);
                viewHolder.messageTextView.setText(context.getString(R.string.title_greetings));
                break;
            case "groupInvite":
                viewHolder.messageTypeImageView.setImageResource(R.drawable.ls_ic_camera);
                viewHolder.messageTextView.setText(context.getString(R.string.title_group_invite));
                break;
            // For unknown types the icon is hidden, and the text keeps whatever the recycled row
            // showed before.
            default:
                viewHolder.messageTypeImageView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * To get short length message.
     */
    private String getHtmlMessageText(String message) {
        // Messages longer than 21 characters are cut to 20 characters plus "...". A message of
        // exactly 21 characters is kept whole.
        if (message.length() > 21) {
            message = message.substring(0, 20) + "...";
        }
        return message;
    }

    @Override
    public int getItemCount() {
        return recentsList == null ? 0 : recentsList.size();
    }

    /**
     * Search  filter for users name.
     */
    public void filter(String text) {
        // Filtering always rebuilds recentsList from origRecentList, so origRecentList must hold
        // every row that should reappear once the search is cleared.
        recentsList.clear();
        if (TextUtils.isEmpty(text)) {
            recentsList.addAll(origRecentList);
        } else {
            for (Recent recent : origRecentList) {
                Vcard vcard = CfDatabaseManager.VCARD.getVcard(recent.getJid());
                // A chat whose vcard is missing never matches a non-empty search, but it comes
                // back when the text is empty.
                if (vcard != null) {
                    String matchingUserName = Utils.returnEmptyStringIfNull(vcard.getNickName()).toLowerCase();
                    // The match is a case-insensitive substring test on the nickname. For example,
                    // "an" matches "Jane".
                    if (matchingUserName.contains(text.toLowerCase())) {
                        recentsList.add(recent);
                    }
                }
            }
        }
    }

    public void setRecentOptionsListener(RecentChatMenuListener listener) {
        mListener = listener;
    }

    public interface RecentChatMenuListener {
        void onClearChat(Recent recent);

        void onDeleteChat(Recent recent);

        void onRecentClicked(Recent recent);

        void onExitGroup(Recent recent);

        void onMuteChat(Recent recent);
    }

    /**
     * To remove the deleted chats from the recent list.
     */
    public void deleteRecent(Recent recent) {
        // The row is removed from origRecentList by its jid, as the index i counts only the rows
        // that the filter shows.
        for (int i = 0; i < (recentsList == null ? 0 : recentsList.size()); i++) {
            if (recentsList.get(i).getJid().equals(recent.getJid())) {
                try {
                    origRecentList.remove(indexOfOrigRecent(recent.getJid()));
                    recentsList.remove(i);
                } catch (IndexOutOfBoundsException ex) {
                    Logger.e(ex);
                }
                // notifyDataSetChanged is called even when a removal failed, so the whole list is
                // redrawn either way.
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * To update the new last message to recent list.
     */
    public void updateRecent(Recent recent) {
        for (int i = 0; i < (recentsList == null ? 0 : recentsList.size()); i++) {
            if (recent.getJid().equals(recentsList.get(i).getJid())) {
                // Only the visible list is updated, so the old row comes back from origRecentList
                // when a filter is cleared.
                recentsList.set(i, recent);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The index in origRecentList of the chat with this jid, or -1.
     */
    private int indexOfOrigRecent(String jid) {
        for (int i = 0; i < origRecentList.size(); i++) {
            if (origRecentList.get(i).getJid().equals(jid)) {
                return i;
            }
        }
        return -1;
    }

    public void updateMuteStatus(String jid, boolean isMutedNow) {
        for (int i = 0; i < (recentsList == null ? 0 : recentsList.size()); i++) {
            if (recentsList.get(i).getJid().equals(jid)) {

                // This throws if the matching recent has no roster.
                recentsList.get(i).getRoster().setIsMute(isMutedNow);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * To clear recent chat for a selected conversation.
     */
    public void clearRecent(Recent recent) {

        // The stored messages are deleted before the recent row is read back, so updatedRecent
        // reflects the cleared conversation.
        CfDatabaseManager.MESSAGE.deleteMessagesOfUser(recent.getJid());
        Recent updatedRecent = CfDatabaseManager.RECENT_CHAT.getRecentChatOfUser(recent.getJid());

        for (int i = 0; i < (recentsList == null ? 0 : recentsList.size()); i++) {
            if (recentsList.get(i).getJid().equals(recent.getJid())) {
                // The unread count is forced to 0 on the fresh row, so the badge never shows for a
                // cleared chat. If getRecentChatOfUser returns null for this jid, this call
                // throws.
                updatedRecent.setUnReadCount(0);
                recentsList.set(i, updatedRecent);
                // As in deleteRecent, the row of origRecentList is found by its jid.
                origRecentList.set(indexOfOrigRecent(recent.getJid()), updatedRecent);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * using diff utils to update the recent list.
     */
    public void updateRecent(List<Recent> newRecentList) {
        // Diffs the visible list against the new one, then notifies only the rows that changed.
        // The diff must run before recentsList is replaced, because the callback compares old
        // positions with new ones.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new RecentChatDiffUtilsCallback(recentsList, newRecentList));


        diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                // The payload is dropped, so each changed row is fully rebound.
                notifyItemRangeChanged(position, count);
            }
        });

        // After this, recentsList is the caller's list itself and is not wrapped in
        // synchronizedList. Later changes the caller makes to that list show up in the adapter
        // without any notify call.
        recentsList = newRecentList;
        // origRecentList is cleared first, so an empty filter restores just the new rows.
        origRecentList.clear();
        origRecentList.addAll(recentsList);
    }

}
