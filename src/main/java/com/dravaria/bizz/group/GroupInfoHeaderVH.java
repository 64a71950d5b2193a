/*
 * Fills the group info header from the group's Vcard: name, category, creation date, status,
 * image, member count and a strip of shared media. bind first works out whether the signed-in user
 * owns and belongs to the group. Later steps read these flags to decide which edit options and
 * click actions appear. Jids containing "@conference." show the adapter's formatted total count,
 * and other jids show the size of the adapter's member list. Taps on the edit icon, the media link
 * and the image open other screens once a Vcard is bound.
 */
package com.dravaria.bizz.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.chat.CfMessagingClient;
import com.talvotra.model.Message;
import com.talvotra.model.Vcard;
import com.talvotra.utils.MediaAvailability;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.helper.ChatTimeOperations;
import com.dravaria.bizz.profileimageview.UserProfileImageActivity;
import com.dravaria.bizz.settings.EditProfileActivity;
import com.dravaria.bizz.sharedmedia.view.SharedMediaActivity;
import com.dravaria.bizz.status.view.StatusUpdateActivity;
import com.dravaria.bizz.views.ItemOffsetDecoration;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Locale;

public class GroupInfoHeaderVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final GroupInfoAdapter mAdapter;
    private Context mContext;
    private final TextView tvGroupCategory;
    private TextView tvGroupName;
    private TextView tvCreatedDate;
    private EmojiconTextView tvGroupStatus;
    private TextView tvGroupStatusHeader;
    private ImageView ivGroupImage;
    private RelativeLayout layoutGroupSharedMediaHeader;
    private RecyclerView groupMediaRecyclerView;
    private TextView tvTotalMembers;
    private final RelativeLayout rlMembersHeader;
    private final ImageView ivEditGroup;
    private ImageView ivPickGroupImage;
    private TextView optionViewMoreSharedMedia;
    private ChatTimeOperations chatTimeOperations;
    private Vcard mVCard;
    /**
     * Set from the database on each bind and read by validateGroupUpdateOptions and
     * editGroupStatus.
     */
    private boolean isGroupAdmin = false;
    private Boolean isGroupMember = false;

    /**
     * Views are looked up once. Image and shared-media clicks go to onClick, and the pick icon
     * calls the listener directly when one is given.
     */
    public GroupInfoHeaderVH(final View view, GroupInfoAdapter adapter,
                             GroupInfoAdapter.GroupInfoOptionListener groupInfoOptionListener, Context context) {
        super(view);
        mAdapter = adapter;
        mContext = context;
        tvGroupName = view.findViewById(R.id.tv_group_info_name);
        tvCreatedDate = view.findViewById(R.id.tv_group_info_created_date);
        tvGroupStatus = view.findViewById(R.id.tv_group_info_status);
        tvGroupStatusHeader = view.findViewById(R.id.tv_group_info_status_header);
        ivGroupImage = view.findViewById(R.id.iv_group_info_group_image);
        tvTotalMembers = view.findViewById(R.id.tv_group_info_total_people);
        rlMembersHeader = view.findViewById(R.id.members_header);
        ivEditGroup = view.findViewById(R.id.iv_group_info_edit_name);
        ivPickGroupImage = view.findViewById(R.id.iv_group_info_pick_image);
        layoutGroupSharedMediaHeader = view.findViewById(R.id.sharedGroupMediaHeader);
        optionViewMoreSharedMedia = view.findViewById(R.id.more_option_group_shared_media);
        groupMediaRecyclerView = view.findViewById(R.id.groupSharedMedia);
        chatTimeOperations = new ChatTimeOperations();
        tvGroupCategory = view.findViewById(R.id.tv_group_info_category);
        optionViewMoreSharedMedia.setOnClickListener(this);
        groupMediaRecyclerView.addItemDecoration(new ItemOffsetDecoration(
                (int) mContext.getResources().getDimension(R.dimen._10sdp)));
        ivPickGroupImage.setOnClickListener(v -> {
            if (groupInfoOptionListener != null)
                groupInfoOptionListener.onChooseImageForGroup();
        });

        ivGroupImage.setOnClickListener(this);
    }

    private void editGroupStatus() {
        // For "@conference." jids only the group owner may edit. For other jids, anyone may edit
        // once the member list is non-empty, the same rule validateGroupUpdateOptions uses for the
        // edit icons.
        if ((isGroupAdmin && mVCard.getJid().contains("@conference.")) || (!mVCard.getJid().contains("@conference.") && Utils.isListExist(mAdapter.getMembers())))
            StatusUpdateActivity.startForGroup(itemView.getContext(), mVCard.getJid());
    }

    /**
     * this method used to bind data to a header in group info
     *
     * @param vcard group information
     */
    public void bind(Vcard vcard) {
        mVCard = vcard;
        if (vcard != null) {
            // These flags must be set before validateGroupUpdateOptions and the status click read
            // them.
            isGroupAdmin = CfDatabaseManager.GROUP_USER.isGroupOwner(vcard.getJid());
            isGroupMember = CfDatabaseManager.GROUP_USER.isUserOfGroup(vcard.getJid(),
                    SharedPreferenceManager.instance.getUserJidFromPreference());
            // Every optional view is reset first, because a recycled holder would otherwise keep
            // the previous group's state.
            ivEditGroup.setVisibility(View.GONE);
            ivPickGroupImage.setVisibility(View.GONE);
            tvGroupStatusHeader.setVisibility(View.GONE);
            rlMembersHeader.setVisibility(View.GONE);
            tvGroupStatus.setVisibility(View.GONE);
            tvTotalMembers.setVisibility(View.VISIBLE);

            tvGroupName.setText(Utils.getUtfDecodedText(vcard.getNickName()));
            validateGroupUpdateOptions(vcard);

            // A null or empty creation time becomes "0", so Long.parseLong gets a number and the
            // date shown is timestamp zero.
            String libCreatedAt = "".equals(Utils.returnEmptyStringIfNull(vcard.getCreatedAt()))
                    ? "0" : Utils.returnEmptyStringIfNull(vcard.getCreatedAt());
            String format = AppController.getInstance().getString(R.string.created_on_text) + " "
                    + chatTimeOperations.getDateFromTimestamp(Long.parseLong(libCreatedAt));
            tvCreatedDate.setText(format);

            if (vcard.getUserInfo() != null && !TextUtils.isEmpty(vcard.getUserInfo().getStatus())) {
                tvGroupStatusHeader.setVisibility(View.VISIBLE);
                tvGroupStatus.setVisibility(View.VISIBLE);
                tvGroupStatus.setText(Utils.getUtfDecodedText(vcard.getUserInfo().getStatus()));
            }

            // Redraws the count line from the adapter's GroupUser list; the text changes only for
            // non-"@conference." jids that have members.
            handleMemberHeader(Utils.isListExist(mAdapter.getMembers()));

            // Clearing cancels any load still pending on this recycled view. The 0.1f thumbnail
            // shows a tenth-size image until the full one arrives.
            Glide.clear(ivGroupImage);
            Glide.with(itemView.getContext())
                    .load(Utils.returnEmptyStringIfNull(vcard.getImage()))
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .into(ivGroupImage);

            // Non-members lose the edit and pick icons even if validateGroupUpdateOptions showed
            // them, and their status text cannot be tapped.
            if (!isGroupMember) {
                ivEditGroup.setVisibility(View.GONE);
                ivPickGroupImage.setVisibility(View.GONE);
                tvGroupStatus.setOnClickListener(null);
            } else {
                tvGroupStatus.setOnClickListener(it -> editGroupStatus());
            }
            setGroupMemberType(vcard.getGroupType());
            // "@conference." jids show the adapter's formatted total instead of a list size.
            if (mVCard != null &&  mVCard.getJid().contains("@conference.")) {
                setTotalMembers();
            }
            setMediaMessages();
        }
    }

     public void handleMemberHeader(boolean isListExist) {
        if (isListExist) {
            if ( !mVCard.getJid().contains("@conference.")) {
                        tvTotalMembers.setText(String.format(Locale.getDefault(), "%d %s",
                                mAdapter.getMembers().size(), ResourceHelper.getString(R.string.string_members_with_prefix_space)));
                    }
        }
    }

    private void validateGroupUpdateOptions(Vcard vcard) {
        rlMembersHeader.setVisibility(View.VISIBLE);
        if (!vcard.getJid().contains("@conference.")) {
            tvTotalMembers.setText(String.format(Locale.getDefault(), "%d %s",
                    mAdapter.getMembers().size(), ResourceHelper.getString(R.string.string_members_with_prefix_space)));
        }
        if ((isGroupAdmin && vcard.getJid().contains("@conference.")) || (!vcard.getJid().contains("@conference.") && Utils.isListExist(mAdapter.getMembers()))) {
            ivEditGroup.setVisibility(View.VISIBLE);
            ivPickGroupImage.setVisibility(View.VISIBLE);
            ivEditGroup.setOnClickListener(this);
        }
    }

    /**
     * Gathers the group's audio, video, image and file messages in that order and keeps those
     * MediaAvailability reports as present. A null jid is queried as an empty string. With nothing
     * left, the media heading and the strip are hidden.
     */
    private void setMediaMessages() {
        ArrayList<Message> messages = new ArrayList<>();
        CfMessagingClient cfMessagingClient = new CfMessagingClient();
        messages.addAll(cfMessagingClient.getMessageForType(mVCard.getJid() == null ? "" : mVCard.getJid(), "audio"));
        messages.addAll(cfMessagingClient.getMessageForType(mVCard.getJid() == null ? "" : mVCard.getJid(), "video"));
        messages.addAll(cfMessagingClient.getMessageForType(mVCard.getJid() == null ? "" : mVCard.getJid(), "image"));
        messages.addAll(cfMessagingClient.getMessageForType(mVCard.getJid() == null ? "" : mVCard.getJid(), "file"));
        MediaAvailability mediaAvailability = new MediaAvailability();
        ArrayList<Message> imageList = new ArrayList<>();

        for (Message message : messages) {
            if (mediaAvailability.isMediaAvailable(message)) {
                imageList.add(message);
            }
        }

        if (!imageList.isEmpty()) {
            groupMediaRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            groupMediaRecyclerView.setAdapter(new SharedGroupMediaPreviewAdapter(mContext, imageList));
        } else {
            layoutGroupSharedMediaHeader.setVisibility(View.GONE);
            groupMediaRecyclerView.setVisibility(View.GONE);
        }
    }

    private void setGroupMemberType(String groupType) {
        // "0" and unknown types show the private category string, "1" the secure one and "2" the
        // open one.
        switch (groupType) {
            case "0":
                tvGroupCategory.setText(ResourceHelper.getString(R.string.group_category_private));
                break;
            case "1":
                tvGroupCategory.setText(ResourceHelper.getString(R.string.group_category_secure));
                break;
            case "2":
                tvGroupCategory.setText(ResourceHelper.getString(R.string.group_category_open));
                break;
            default:
                tvGroupCategory.setText(ResourceHelper.getString(R.string.group_category_private));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a Vcard is bound. The edit and shared-media screens cast the
        // context to Activity, so the holder must be built with an Activity context. The image
        // opens only when the Vcard has an image path.
        if (mVCard != null) {
            if (v.getId() == R.id.iv_group_info_edit_name) {
                EditProfileActivity.startToEditGroup((Activity) mContext, mVCard);
            } else if (v.getId() == R.id.more_option_group_shared_media) {
                SharedMediaActivity.start((Activity) mContext, mVCard.getJid());
            } else if (v.getId() == R.id.iv_group_info_group_image && !TextUtils.isEmpty(mVCard.getImage())) {
                mContext.startActivity(new Intent(mContext, UserProfileImageActivity.class).putExtra("NAME", Utils.getUtfDecodedText(mVCard.getNickName())).putExtra("PROFILE", mVCard.getImage()));
            }
        }
    }

    public void setTotalMembers() {
        // The adapter formats the count, so 1500 members shows "1.5k" followed by the members
        // string.
        tvTotalMembers.setText(String.valueOf(mAdapter.getTotalMUCMembers() + ResourceHelper.getString(R.string.string_members_with_prefix_space)));
    }
}
