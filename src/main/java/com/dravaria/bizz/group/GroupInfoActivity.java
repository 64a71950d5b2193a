/*
 * Group info screen driven by a GroupInfoPresenter, with a GroupInfoAdapter whose row 0 is the
 * group header followed by the members. The presenter supplies the group vcard through
 * showGroupInfo and, for secure and open groups, pages of members; private group members are read
 * from the database. Changes are sent through CfGroup to the chat server and, for secure and open
 * groups, through the presenter's API calls as well. Replies arrive in the overridden callbacks,
 * which check the group JID, hide the loader and update the list or finish with RESULT_LEFT_GROUP.
 * mPendingMemberJid and isDeletingGroup carry what the user asked for from the request to its
 * reply.
 */
package com.dravaria.bizz.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Vcard;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.models.Profile;
import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.greeting.GreetingsActivity;
import com.dravaria.bizz.greeting.model.Mention;
import com.dravaria.bizz.group.presenters.GroupInfoPresenter;
import com.dravaria.bizz.group.views.IGroupInfoView;
import com.dravaria.bizz.helper.ImageSelector;
import com.dravaria.bizz.utils.ImageValidator;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a group's details and members, and lets members leave, owners delete the group, and
 * admins change the picture, promote, demote and remove members. Private groups (type "0") are
 * MIX groups whose members come from the local database; secure and open groups (types "1" and
 * "2") are MUC rooms whose members are paged from the server.
 */
public class GroupInfoActivity extends BaseActivity<IGroupInfoView, GroupInfoPresenter>
        implements IGroupInfoView, GroupInfoAdapter.GroupInfoOptionListener, ImageSelector.ImagePickListener {

    /**
     * Result code telling the chat screen (request code 111) that the user is no longer in the
     * group, so it closes too.
     */
    private static final int RESULT_LEFT_GROUP = 1;

    private String mGroupJid;
    /**
     * Null until the presenter calls showGroupInfo; isPrivateGroup and refreshGroup read it.
     */
    private Vcard mGroupVcard;
    /**
     * Created in onCreate but attached to the list only by showMembers.
     */
    private GroupInfoAdapter mAdapter;
    private RecyclerView rvGroupInfo;
    private ImageView ivOptions;
    /**
     * Set when the picker opens; onActivityResult forwards results only while it is set.
     */
    private ImageSelector mImagePicker;
    /**
     * One instance sends every group request to the chat server; the replies come back through the
     * callbacks below.
     */
    private final CfGroup mCfGroup = new CfGroup();

    /**
     * JID of the member being removed or changed; null while the user's own exit is pending.
     */
    private String mPendingMemberJid;

    /**
     * Set when the owner of a private group deletes it, so the exit reply also clears the chat.
     */
    private boolean isDeletingGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        // Must be set before setupToolbar, which checks the user's role in this group.
        mGroupJid = getIntent().getStringExtra("roster_jid");
        setupToolbar();
        rvGroupInfo = findViewById(R.id.rv_group_info);
        rvGroupInfo.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no group info and an empty member list; showGroupInfo fills the header.
        mAdapter = new GroupInfoAdapter(this, null, new ArrayList<>(), this);
        mPresenter.initViews();
    }

    @Override
    protected GroupInfoPresenter initPresenter() {
        return new GroupInfoPresenter();
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tb_group_info));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        ((TextView) findViewById(R.id.tv_partial_tb_title)).setText(ResourceHelper.getString(R.string.title_group_info));
        ImageView ivLeftMenuItem = findViewById(R.id.iv_partial_tb_left_menu_item);
        ivOptions = findViewById(R.id.iv_partial_tb_right_menu_item);
        findViewById(R.id.tv_partial_tb_right_menu_item).setVisibility(View.GONE);
        ivLeftMenuItem.setImageResource(R.drawable.ic_arrow_back_white_vector);
        ivOptions.setImageResource(R.drawable.ic_menu_more);
        addViewClickListener(ivLeftMenuItem, ivOptions);
        // The group's owner and admins schedule its greetings.
        if (CfDatabaseManager.GROUP_USER.isGroupOwner(mGroupJid) || CfDatabaseManager.GROUP_USER.isGroupAdmin(mGroupJid)) {
            ImageView ivGreetings = findViewById(R.id.iv_partial_tb_secondary_icon);
            ivGreetings.setImageResource(R.drawable.ic_greeting_marker);
            ivGreetings.setVisibility(View.VISIBLE);
            addViewClickListener(ivGreetings);
        }
    }

    @Override
    public void onClick(View view) {
        mPresenter.onViewClicked(view.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a name or description edited on the screens opened from the header.
        refreshGroup(mGroupJid);
    }

    @Override
    public String getGroupJid() {
        return mGroupJid;
    }

    @Override
    public void showGroupInfo(Vcard groupVcard) {
        mGroupVcard = groupVcard;
        mAdapter.setGroupInfo(groupVcard);
        if (isPrivateGroup()) {
            // Private members are read again from the database on every call, so refreshes pick up
            // joins, leaves and role changes.
            mAdapter.setMembers(getPrivateGroupMembers());
        }
        // Only members have options (leaving the group).
        ivOptions.setVisibility(isMember() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMembers() {
        if (rvGroupInfo.getAdapter() != null) {
            // Attaching only once keeps pagination from being set up twice when showMembers is
            // called again.
            return;
        }
        rvGroupInfo.setAdapter(mAdapter);
        if (!isPrivateGroup()) {
            // Pages of secure and open group members are requested as the list scrolls; the
            // presenter has asked for its current page already, and updateTotalPages raises the
            // total while the server reports more.
            mAdapter.enablePagination();
            mAdapter.setPaginationIndex(mPresenter.getPageNumber());
            mAdapter.setTotalPages(mPresenter.getPageNumber());
            mAdapter.setPaginationListener(page -> mPresenter.loadGroupMembers(Utils.getIdFromJid(mGroupJid), page));
        }
    }

    @Override
    public void showGroupInfoOptions() {
        PopupMenu menu = new PopupMenu(this, ivOptions);
        menu.getMenu().add(R.string.title_leave_group);
        // The menu has one item, so any click is a leave request.
        menu.setOnMenuItemClickListener(item -> {
            onUserExitGroup();
            return true;
        });
        menu.show();
    }

    @Override
    public void navigateToGreetingsActivity() {
        GreetingsActivity.Companion.start(this, mGroupJid);
    }

    @Override
    public void onChooseImageForGroup() {
        mImagePicker = new ImageSelector(this, this);
        mImagePicker.openImagePickDialog(getString(R.string.title_set_group_image), false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mImagePicker != null) {
            mImagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImagePicked(ArrayList<Image> images) {
        if (ImageValidator.validatePickedImage(images)) {
            // Only the first picked image is used; if its file is gone nothing happens and no
            // message is shown.
            File file = new File(images.get(0).getPath());
            if (file.exists()) {
                mPresenter.compressAndUpload(file);
            }
        } else {
            showToast(ResourceHelper.getString(R.string.error_failed_to_capture_image));
        }
    }

    @Override
    public void onImageCaptured(File image) {
        if (ImageValidator.validateCapturedImage(Uri.fromFile(image))) {
            mPresenter.compressAndUpload(image);
        } else {
            showToast(ResourceHelper.getString(R.string.error_cannot_read_image_from_storage));
        }
    }

    /**
     * Sends the uploaded picture to the chat server as the group's new image and shows it.
     */
    @Override
    public void updateProfile(String imageUrl) {
        // After the server update is sent, the local vcard is changed and saved so the header
        // shows the new image without waiting for a reply.
        hideLoading();
        if (isPrivateGroup()) {
            mCfGroup.updateGroupInfo(getGroupProfile(imageUrl));
        } else {
            mCfGroup.updateSecureOpenGroupInfo(getGroupProfile(imageUrl));
        }
        mGroupVcard.setImage(imageUrl);
        mGroupVcard.update();
        mAdapter.setGroupInfo(mGroupVcard);
    }

    /**
     * The group's vcard as a profile with the given image. Profile has setters for only some
     * fields, so it is filled the way a parsed vCard reply fills it.
     */
    private Profile getGroupProfile(String image) {
        JsonObject profile = new JsonObject();
        profile.addProperty("jid", mGroupVcard.getJid());
        profile.addProperty("name", mGroupVcard.getNickName());
        profile.addProperty("nickName", mGroupVcard.getNickName());
        profile.addProperty("image", image);
        // A userInfo status, when present, takes the place of the vcard's own status.
        profile.addProperty("status", mGroupVcard.getUserInfo() != null
                ? mGroupVcard.getUserInfo().getStatus() : mGroupVcard.getStatus());
        profile.addProperty("groupType", mGroupVcard.getGroupType());
        profile.addProperty("groupLatitude", mGroupVcard.getGroupLatitude());
        profile.addProperty("groupLongitude", mGroupVcard.getGroupLongitude());
        profile.addProperty("groupCategory", mGroupVcard.getGroupCategory());
        profile.addProperty("groupSponsor", mGroupVcard.getGroupSponsor());
        profile.addProperty("created_at", mGroupVcard.getCreatedAt());
        // Gson fills Profile from these keys, so a key that matches no Profile field is dropped.
        return new Gson().fromJson(profile, Profile.class);
    }

    @Override
    public void onUserExitGroup() {
        com.dravaria.bizz.utils.Utils.promptUser(this, getString(R.string.title_leave_group),
                getString(R.string.prompt_leave_group_message), getString(R.string.action_leave),
                getString(R.string.action_cancel), (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        exitGroup();
                    }
                    // Dismissed whichever button was pressed.
                    dialog.dismiss();
                });
    }

    /**
     * Leaves the group the way the group list does: private groups through the chat server,
     * secure and open groups through the API, where the owner leaving deletes the group.
     */
    private void exitGroup() {
        // Offline: isOnline has already shown a toast and nothing is sent.
        if (!isOnline()) {
            return;
        }
        GroupUser self = CfDatabaseManager.GROUP_USER.getGroupUser(mGroupJid,
                SharedPreferenceManager.instance.getUserJidFromPreference());
        String affiliation = self == null ? null : self.getAffiliation();
        // Null marks the pending request as the user's own exit, which onExitRemoveMucGroup
        // checks.
        mPendingMemberJid = null;
        if (isPrivateGroup()) {
            showLoading();
            // Plain members leave with userExitFromGroup and admins ("a") and the owner ("o") with
            // adminExitFromGroup; either reply reaches onGroupParticipantsExitResponse.
            if (self != null && !"a".equals(affiliation) && !"o".equals(affiliation)) {
                mCfGroup.userExitFromGroup(mGroupJid);
            } else {
                mCfGroup.adminExitFromGroup(mGroupJid);
            }
        } else if ("o".equals(affiliation)) {
            destroyGroup();
        } else {
            showLoading();
            // The reply comes to onExitRemoveMucGroup with mPendingMemberJid null.
            mPresenter.exitOrRemoveMucGroup(Utils.getIdFromJid(mGroupJid),
                    Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()));
        }
    }

    @Override
    public void onDeleteGroup() {
        com.dravaria.bizz.utils.Utils.promptUser(this, getString(R.string.title_delete_group),
                getString(R.string.prompt_delete_group_message), getString(R.string.action_delete),
                getString(R.string.action_cancel), (dialog, which) -> {
                    // && checks the network only after Delete, so Cancel gives no offline toast.
                    if (which == DialogInterface.BUTTON_POSITIVE && isOnline()) {
                        if (isPrivateGroup()) {
                            // A private group has no delete request; its owner leaves it and the
                            // chat is cleared once that is done.
                            isDeletingGroup = true;
                            showLoading();
                            mCfGroup.adminExitFromGroup(mGroupJid);
                        } else {
                            destroyGroup();
                        }
                    }
                    dialog.dismiss();
                });
    }

    private void destroyGroup() {
        showLoading();
        // The room is destroyed on the chat server and the group deleted through the API;
        // onDestroyedMucGroup handles the API reply.
        mCfGroup.destroyMucGroup(mGroupJid);
        mPresenter.destroyMucGroup(Utils.getIdFromJid(mGroupJid));
    }

    /**
     * Called by the member rows with the title of the picked menu item and the member's index in
     * the member list (not an adapter position).
     */
    @Override
    public void onGroupUserOptionSelected(String option, int memberIndex) {
        if (!isOnline()) {
            return;
        }
        String userJid;
        if (isPrivateGroup()) {
            // Private rows index the GroupUser list; secure and open rows index the Mention list,
            // whose user id is turned into a JID.
            userJid = mAdapter.getMembers().get(memberIndex).getUserJid();
        } else {
            userJid = com.talvotra.utils.Utils.getJidFromUser(mAdapter.getMucMembers().get(memberIndex).getUserId());
        }
        // Kept for the reply, which removes or updates this member.
        mPendingMemberJid = userJid;
        // Options are matched by their text, so the rows must offer exactly these titles.
        if (getString(R.string.make_group_admin).equals(option)) {
            // Admin changes show no loader; both replies end in onAdminChanged.
            mCfGroup.makeAdmin(mGroupJid, userJid);
        } else if (getString(R.string.revoke_group_admin).equals(option)) {
            mCfGroup.revokeAdmin(mGroupJid, userJid);
        } else if (getString(R.string.action_remove).equals(option)) {
            showLoading();
            if (isPrivateGroup()) {
                mCfGroup.removeParticipantFromGroup(mGroupJid, userJid);
            } else {
                mPresenter.exitOrRemoveMucGroup(Utils.getIdFromJid(mGroupJid), Utils.getIdFromJid(userJid));
            }
        }
    }

    /**
     * The server has taken a secure or open group member out: either the member being removed,
     * who is then also removed from the room, or the user, who leaves the room.
     */
    @Override
    public void onExitRemoveMucGroup() {
        if (mPendingMemberJid != null) {
            // The member is also taken out of the room on the chat server, then from the list.
            mCfGroup.removeMucGroupMember(mGroupJid, mPendingMemberJid);
            mAdapter.removeUser(mPendingMemberJid);
            mPendingMemberJid = null;
        } else {
            // The user's own membership row is deleted locally before leaving the room and
            // closing.
            CfDatabaseManager.GROUP_USER.deleteGroupUser(mGroupJid,
                    SharedPreferenceManager.instance.getUserJidFromPreference());
            mCfGroup.exitMucGroup(mGroupJid);
            setResult(RESULT_LEFT_GROUP);
            finish();
        }
    }

    @Override
    public void onDestroyedMucGroup() {
        // The group is deleted locally only once the API has confirmed.
        mCfGroup.deleteGroup(mGroupJid);
        setResult(RESULT_LEFT_GROUP);
        finish();
    }

    @Override
    protected void onGroupParticipantsExitResponse(boolean error, String errorMsg, String groupId) {
        // Replies for other groups are ignored, so they cannot close this screen.
        if (!mGroupJid.equals(groupId)) {
            return;
        }
        hideLoading();
        if (error) {
            // Reset so a later plain leave does not also delete the chat.
            isDeletingGroup = false;
            showToast(errorMsg);
            return;
        }
        if (isDeletingGroup) {
            mCfGroup.deleteGroup(mGroupJid);
        }
        setResult(RESULT_LEFT_GROUP);
        finish();
    }

    @Override
    protected void onGroupParticipantsRemoved(boolean error, String errorMsg, String groupId) {
        if (!mGroupJid.equals(groupId)) {
            return;
        }
        hideLoading();
        if (error) {
            showToast(errorMsg);
        } else if (mPendingMemberJid != null) {
            CfDatabaseManager.GROUP_USER.deleteGroupUser(mGroupJid, mPendingMemberJid);
            mAdapter.removeUser(mPendingMemberJid);
        }
        // Cleared whatever the outcome.
        mPendingMemberJid = null;
    }

    @Override
    protected void onGroupMakeAdminResponse(boolean error, String errorMsg, String groupJid, String userJid) {
        onAdminChanged(error, errorMsg, groupJid, userJid, "a");
    }

    @Override
    protected void onGroupRevokeAdminResponse(boolean error, String errorMsg, String groupJid, String userJid) {
        // Revoking stores "member" as the affiliation, while making an admin stores "a".
        onAdminChanged(error, errorMsg, groupJid, userJid, "member");
    }

    /**
     * Shows a member's new role. Replies for secure and open groups come only when the change
     * went through (with the flag set), so only private groups can report an error.
     */
    private void onAdminChanged(boolean error, String errorMsg, String groupJid, String userJid, String affiliation) {
        if (!mGroupJid.equals(groupJid)) {
            return;
        }
        mPendingMemberJid = null;
        if (isPrivateGroup()) {
            if (error) {
                showToast(errorMsg);
            } else {
                CfDatabaseManager.GROUP_USER.changeGroupAdmin(mGroupJid, userJid, affiliation);
                mAdapter.setMembers(getPrivateGroupMembers());
            }
            return;
        }
        ArrayList<Mention> members = mAdapter.getMucMembers();
        String userId = Utils.getIdFromJid(userJid);
        // Each entry with the id is replaced by a new Mention carrying the new affiliation; the
        // loop does not stop at the first match.
        for (int i = 0; i < members.size(); i++) {
            Mention member = members.get(i);
            if (userId.equals(member.getUserId())) {
                members.set(i, new Mention(member.getUserId(), member.getServerUserName(),
                        member.getStatus(), affiliation, member.getImage()));
                // Row 0 is the header.
                mAdapter.notifyItemChanged(i + 1);
            }
        }
    }

    @Override
    protected void onMucUserRemoved(String groupId, String userId) {
        if (mGroupJid.equals(groupId)) {
            mAdapter.removeUser(userId);
        }
    }

    @Override
    protected void onGetGroupParticipants(boolean error, String groupId) {
        // These server events only trigger a re-read, and refreshGroup ignores other groups.
        refreshGroup(groupId);
    }

    @Override
    protected void onGroupNewUserAdded(String groupId, String userJid) {
        refreshGroup(groupId);
    }

    @Override
    protected void onGroupUserRemoved(String groupId) {
        refreshGroup(groupId);
    }

    @Override
    protected void onGroupAdminChanged(String groupJid) {
        refreshGroup(groupJid);
    }

    @Override
    protected void onGroupUpdatedResponse(String groupJid) {
        refreshGroup(groupJid);
    }

    /**
     * Re-reads the group's details and, for a private group, its members from the database.
     */
    private void refreshGroup(String groupJid) {
        // Nothing happens before the first showGroupInfo or for another group's JID.
        if (mGroupVcard != null && mGroupJid.equals(groupJid)) {
            mGroupVcard.refresh();
            showGroupInfo(mGroupVcard);
        }
    }

    @Override
    public void clearExistingMemberList() {
        mAdapter.deleteMembers();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupMemberFetched(ArrayList<Mention> members, int pageNumber) {
        mAdapter.updateGroupMembers(members, mGroupJid);
    }

    @Override
    public void updateTotalGroupMembers(int totalMembers) {
        mAdapter.setTotalMembers(totalMembers);
        // Row 0 is the header, which shows the total.
        mAdapter.notifyItemChanged(0);
    }

    @Override
    public void updateTotalPages(int totalPages) {
        // Raises the pagination total set in showMembers, so the next page can be requested.
        mAdapter.updateTotalPages(totalPages);
    }

    private ArrayList<GroupUser> getPrivateGroupMembers() {
        // A new list, so changes the adapter makes do not touch the list the database returned.
        return new ArrayList<>(CfDatabaseManager.GROUP_USER.getGroupUsers(mGroupJid));
    }

    /**
     * @return true when connected; otherwise tells the user and returns false
     */
    private boolean isOnline() {
        if (AppController.isNetConnected(this)) {
            return true;
        }
        showToast(R.string.msg_no_internet);
        return false;
    }

    private boolean isPrivateGroup() {
        // Reads mGroupVcard, so it needs showGroupInfo to have run.
        return "0".equals(mGroupVcard.getGroupType());
    }

    private boolean isMember() {
        // Checks the user's own JID against the group's members in the database.
        return CfDatabaseManager.GROUP_USER.isUserOfGroup(mGroupJid,
                SharedPreferenceManager.instance.getUserJidFromPreference());
    }
}
