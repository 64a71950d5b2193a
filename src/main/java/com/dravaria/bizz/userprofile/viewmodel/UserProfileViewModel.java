/*
 * Fills a contact's profile in three steps started from the constructor: local vCard and roster
 * data for name, number, status and picture; the chat's available media; and a server request for
 * shared groups, whose reply returns through the activity into setCommonGroups. The groups list
 * holds every shared group, but the adapter shows at most three. Click handlers cover calls, the
 * block toggle, navigation and opening a group chat.
 */
package com.dravaria.bizz.userprofile.viewmodel;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.chat.CfMessagingClient;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.model.Message;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.databinding.ActivityUserProfileBinding;
import com.dravaria.bizz.databinding.AdapterProfileGroupBinding;
import com.dravaria.bizz.group.SharedGroupMediaPreviewAdapter;
import com.dravaria.bizz.group.UserGroupsActivity;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.profileimageview.UserProfileImageActivity;
import com.dravaria.bizz.sharedmedia.view.SharedMediaActivity;
import com.dravaria.bizz.userprofile.model.ProfileGroupModel;
import com.dravaria.bizz.userprofile.view.UserProfileActivity;
import com.dravaria.bizz.utils.VideoAudioCallUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a contact's profile: name, number, status and picture from the local vCard, the groups
 * shared with the contact (asked from the server), the media shared in the chat, calls and
 * blocking. Leaving for another chat finishes with result code 1, which closes the chat that
 * opened this profile.
 */
public class UserProfileViewModel {

    /**
     * Common groups shown before "see all" is tapped.
     */
    private static final int GROUPS_PREVIEW_COUNT = 3;

    private final UserProfileActivity activity;
    private final ActivityUserProfileBinding binding;
    private final String userJid;
    private final List<ProfileGroupModel> groups = new ArrayList<>();
    /**
     * Shared by the list and setCommonGroups, which refreshes it after refilling groups.
     */
    private final GroupAdapter groupAdapter = new GroupAdapter();

    public UserProfileViewModel(UserProfileActivity activity, ActivityUserProfileBinding binding, String userJid) {
        this.activity = activity;
        this.binding = binding;
        this.userJid = userJid;
        binding.setViewModel(this);
        binding.groupList.setLayoutManager(new LinearLayoutManager(activity));
        binding.groupList.setAdapter(groupAdapter);
        // Stays hidden until a common groups reply brings at least one group.
        binding.headerCommonGroups.setVisibility(View.GONE);
        setProfile();
        setSharedMedia();
        // The request uses the bare id taken from the jid; the answer is asynchronous and reaches
        // setCommonGroups through the activity.
        new CfGroup().getCommonUserGroups(com.talvotra.v2.utils.Utils.getIdFromJid(userJid));
    }

    private void setProfile() {
        Vcard vcard = CfDatabaseManager.VCARD.getVcard(userJid);
        Roster roster = CfDatabaseManager.ROSTER.getRoster(userJid);
        String userId = com.talvotra.v2.utils.Utils.getIdFromJid(userJid);
        // The name falls back to the bare id when there is no vCard or the decoded nickname is
        // empty. The number is always the id with a plus in front, so id "15550100" shows
        // "+15550100".
        String name = vcard == null ? "" : Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(vcard.getNickName()));
        binding.userProfileName.setText(name.isEmpty() ? userId : name);
        binding.userContactNumber.setText("+" + userId);
        String status = vcard == null || vcard.getUserInfo() == null ? ""
                : Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(vcard.getUserInfo().getStatus()));
        binding.userStatus.setText(status);
        // Header and text share one visibility, so an empty status hides the whole section.
        int statusVisibility = status.isEmpty() ? View.GONE : View.VISIBLE;
        binding.tvStatusHeader.setVisibility(statusVisibility);
        binding.userStatus.setVisibility(statusVisibility);
        // The placeholder is set first so that a missing vCard or roster still leaves a picture;
        // when both exist, the privacy-aware loader replaces it.
        binding.userProfileImage.setImageResource(R.drawable.ic_profile_placeholder);
        if (vcard != null && roster != null) {
            MediaUtils.loadUserImageWithPrivacy(activity, roster, vcard, binding.userProfileImage,
                    R.drawable.ic_profile_placeholder);
            // The picture opens full size only when there is an image and privacy allows it; the
            // listener reads the displayed name at tap time.
            if (!TextUtils.isEmpty(vcard.getImage()) && MediaUtils.ifUserPrivacyAllowsImageToBeShown(roster, vcard)) {
                binding.userProfileImage.setOnClickListener(v -> activity.startActivity(
                        new Intent(activity, UserProfileImageActivity.class)
                                .putExtra("NAME", binding.userProfileName.getText().toString())
                                .putExtra("PROFILE", vcard.getImage())));
            }
        }
    }

    /**
     * Shows the downloaded media of the chat, as the group info does; the section hides when
     * there is none.
     */
    private void setSharedMedia() {
        CfMessagingClient messagingClient = new CfMessagingClient();
        MediaAvailability mediaAvailability = new MediaAvailability();
        ArrayList<Message> mediaMessages = new ArrayList<>();
        // Messages are collected type by type, so the list is grouped as audio, video, image, file
        // rather than ordered by time; only messages MediaAvailability accepts count.
        for (String type : new String[]{"audio", "video", "image", "file"}) {
            for (Message message : messagingClient.getMessageForType(userJid, type)) {
                if (mediaAvailability.isMediaAvailable(message)) {
                    mediaMessages.add(message);
                }
            }
        }
        // Header and list hide together when nothing qualifies; the adapter is attached either
        // way.
        int visibility = mediaMessages.isEmpty() ? View.GONE : View.VISIBLE;
        binding.sharedMediaHeader.setVisibility(visibility);
        binding.sharedMedia.setVisibility(visibility);
        binding.sharedMedia.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        binding.sharedMedia.setAdapter(new SharedGroupMediaPreviewAdapter(activity, mediaMessages));
    }

    /**
     * Fills the common groups from the server's reply, a JSON array of group vCards. A group is
     * opened by the jid of its local roster, since the reply may carry the bare group id.
     *
     * @param groupVcards the reply's vCards
     */
    public void setCommonGroups(String groupVcards) {
        groups.clear();
        // Gson returns null for empty input, which the loop below treats as no groups.
        Vcard[] vcards = com.dravaria.bizz.dashboard.utils.Utils.getGSONInstance().fromJson(groupVcards, Vcard[].class);
        List<Roster> groupRosters = CfDatabaseManager.ROSTER.getGroupRosters();
        for (Vcard vcard : vcards == null ? new Vcard[0] : vcards) {
            String groupJid = vcard.getJid();
            // Each reply jid is compared with the id part of every group roster jid. On a match
            // the roster's full jid replaces it, otherwise the reply's value stays; with no break,
            // the last match wins. For example, reply "team1" and roster "team1@x" give "team1@x".
            for (Roster groupRoster : groupRosters) {
                if (com.talvotra.v2.utils.Utils.getIdFromJid(groupRoster.getJid()).equals(groupJid)) {
                    groupJid = groupRoster.getJid();
                }
            }
            // The member count is read locally by the resolved jid; a count of zero gives an empty
            // members text rather than a number.
            int memberCount = CfDatabaseManager.GROUP_USER.getGroupMembersCount(groupJid);
            groups.add(new ProfileGroupModel(groupJid, Utils.getUtfDecodedText(vcard.getNickName()), vcard.getImage(),
                    memberCount > 0 ? activity.getString(R.string.partial_group_members, memberCount) : ""));
        }
        // The header reflects the full list, while getItemCount caps the visible rows.
        binding.headerCommonGroups.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
        groupAdapter.notifyDataSetChanged();
    }

    public void onClickBackPress() {
        activity.onBackPressed();
    }

    public void onClickMakeVideoCall() {
        makeCall("video");
    }

    public void onClickMakeAudioCall() {
        makeCall("audio");
    }

    private void makeCall(String callType) {
        // Checked at tap time, so a block toggled from the menu applies at once; a blocked contact
        // gets a toast instead of a call.
        if (CfDatabaseManager.ROSTER.isRosterBlocked(userJid)) {
            Logger.shortToastMessage(activity, activity.getString(R.string.unblock_to_call));
        } else {
            VideoAudioCallUtils.startVoipCall(activity, callType, userJid);
        }
    }

    /**
     * Offers to block the contact, or to unblock a blocked one.
     */
    public void onClickMore() {
        // The blocked state is read when the menu opens and captured by the listener, so the
        // single item always does the opposite of the state shown then.
        boolean isBlocked = CfDatabaseManager.ROSTER.isRosterBlocked(userJid);
        PopupMenu popupMenu = new PopupMenu(activity, binding.toolbarMenu);
        popupMenu.getMenu().add(isBlocked ? R.string.title_unblock : R.string.title_block);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (isBlocked) {
                new CfRoster().unBlockContact(userJid);
                Logger.shortToastMessage(activity, activity.getString(R.string.msg_user_unblocked));
            } else {
                new CfRoster().blockContact(userJid);
                Logger.shortToastMessage(activity, activity.getString(R.string.msg_user_blocked));
            }
            return true;
        });
        popupMenu.show();
    }

    /**
     * Opens the common groups and all of the contact's groups.
     */
    public void onClickGroupSeeAll() {
        UserGroupsActivity.Companion.start(activity, userJid);
    }

    public void onClickSharedMediaSeeAll() {
        SharedMediaActivity.start(activity, userJid);
    }

    /**
     * Opens the group's chat in place of the chat that opened this profile.
     *
     * @param groupId jid of the tapped group
     */
    public void onClickGroupItem(String groupId) {
        activity.startActivity(new Intent(activity, ChatViewActivity.class)
                .putExtra("jid", groupId)
                .putExtra("chat_type", "groupchat"));
        // The result is set before finish so that it is delivered when this activity closes.
        activity.setResult(1);
        activity.finish();
    }

    /**
     * Rows of the common groups.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupViewHolder(AdapterProfileGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
            holder.binding.setModel(groups.get(position));
            holder.binding.setViewModel(UserProfileViewModel.this);
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            // With five groups, rows 0 to 2 are shown and positions 3 and 4 are never bound.
            return Math.min(groups.size(), GROUPS_PREVIEW_COUNT);
        }

        class GroupViewHolder extends RecyclerView.ViewHolder {

            private final AdapterProfileGroupBinding binding;

            GroupViewHolder(AdapterProfileGroupBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
