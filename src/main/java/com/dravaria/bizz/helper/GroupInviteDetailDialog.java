/*
 * Shows a bottom sheet with the details of a group invite carried in a chat message. Fields are
 * filled at once from the invite, and then a group detail request is sent through Retrofit. A
 * success replaces the title, status and image and fills the member count, while an error response
 * or a failure shows a toast and a fallback member-count text. The join button is hidden for
 * members and otherwise calls chatUtils.joinGroup with the invite's group id. One dialog and its
 * views are built in the constructor and reused across calls.
 */
package com.dravaria.bizz.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.models.GroupInvite;
import com.talvotra.models.MessageDetail;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.Group;
import com.dravaria.bizz.activities.models.GroupDetailResponse;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.Error;
import com.dravaria.bizz.utils.Utils;

import retrofit2.Call;

class GroupInviteDetailDialog {

    private final Context context;
    private final ChatUtils chatUtils;
    private BottomSheetDialog dialog;
    private TextView tvGroupTitle;
    private TextView tvGroupStatus;
    private TextView tvGroupType;
    private TextView tvGroupMembersCount;
    private TextView tvJoinGroup;
    private ImageView ivGroupImage;

    GroupInviteDetailDialog(Context context, ChatUtils chatUtils) {
        this.context = context;
        this.chatUtils = chatUtils;
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.layout_group_invite_detail);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Views are looked up only when the window exists; otherwise they stay null and
        // showGroupInviteDetail returns early.
        if (window != null) {
            ivGroupImage = window.findViewById(R.id.iv_group_invite_detail_group_image);
            tvGroupTitle = window.findViewById(R.id.tv_group_invite_detail_group_title);
            tvGroupMembersCount = window.findViewById(R.id.tv_group_invite_detail_total_members);
            tvGroupStatus = window.findViewById(R.id.tv_group_invite_detail_group_status);
            tvGroupType = window.findViewById(R.id.tv_group_invite_detail_group_type);
            tvJoinGroup = window.findViewById(R.id.tv_group_invite_detail_join);
        }
    }

    /**
     * The context parameter, not the field, is used for image loading and the join click, while
     * the toast in handleFailure uses the field.
     */
    void showGroupInviteDetail(MessageDetail messageDetail, boolean isMemberOfGroup, Context context) {
        GroupInvite groupInvite = messageDetail.getGroupInvite();
        if (dialog.getWindow() == null) {
            return;
        }
        toggleJoinButton(isMemberOfGroup);
        String groupTypeString = Utils.getGroupTypeString(groupInvite.getGroupType());
        tvGroupType.setText(groupTypeString);
        MediaUtils.loadImageWithGlide(context, groupInvite.getGroupImage(), ivGroupImage, R.drawable.transparent_bg);
        tvGroupTitle.setText(com.talvotra.utils.Utils.getUtfDecodedText(groupInvite.getGroupName()));
        // A null status leaves whatever text the status view already holds.
        if (groupInvite.getGroupStatus() != null) {
            tvGroupStatus.setText(com.talvotra.utils.Utils.getUtfDecodedText(groupInvite.getGroupStatus()));
        }

        tvJoinGroup.setOnClickListener(v -> chatUtils.joinGroup(context, groupInvite.getGroupId()));

        // Shows the fetching text only when a network connection is reported; offline, the member
        // count keeps its existing text until the callback runs.
        setStatus();
        final Call<GroupDetailResponse> groupDetail = RetrofitHelper.getInstance()
                .getAPI().getGroupDetail(com.talvotra.v2.utils.Utils.getIdFromJid(groupInvite.getGroupId()));
        groupDetail.enqueue(new BaseCallback<GroupDetailResponse>(RetrofitHelper.getRetrofit()) {
            @Override
            public void onResponse(@NonNull Call<GroupDetailResponse> call, GroupDetailResponse response) {
                // Error responses are sent into onFailure with the response's code and message, so
                // both failure paths end in handleFailure.
                if (!response.isError()) {
                    handleResponse(response.getGroupDetail());
                } else {
                    onFailure(call, new Error(response.getErrorCode(), response.getMessage()));
                }
            }

            @Override
            public void onFailure(Call<GroupDetailResponse> call, Error error) {
                handleFailure(error);
            }
        });
        // Shown right after the request is queued, so the dialog opens with the invite data and
        // the fetching text.
        dialog.show();
    }

    private void handleFailure(Error error) {
        Logger.shortToastMessage(context, error.getMessage());
        tvGroupMembersCount.setText(ResourceHelper.getString(R.string.msg_cannot_get_total_members));
    }

    private void handleResponse(Group groupData) {
        // An empty group user name is treated as a failure with code -1, which leaves the invite's
        // title, status and image in place.
        if (TextUtils.isEmpty(groupData.getGroupUserName())) {
            handleFailure(new Error(-1, ResourceHelper.getString(R.string.msg_cannot_get_total_members)));
            return;
        }

        tvGroupMembersCount.setText(ResourceHelper.getString(
                R.string.partial_group_members, groupData.getGrouptotalmembers()));
        tvGroupTitle.setText(com.talvotra.utils.Utils.getUtfDecodedText(groupData.getGroupNickName()));
        tvGroupStatus.setText(com.talvotra.utils.Utils.getUtfDecodedText(groupData.getGroupStatus()));
        MediaUtils.loadImageWithGlide(context, groupData.getGroupImage(), ivGroupImage, R.drawable.transparent_bg);
    }

    private void setStatus() {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            tvGroupMembersCount.setText(R.string.msg_fetching_total_members);
        }

    }

    private void toggleJoinButton(boolean isMemberOfGroup) {
        if (isMemberOfGroup) {
            tvJoinGroup.setVisibility(View.GONE);
        } else {
            tvJoinGroup.setVisibility(View.VISIBLE);
        }
    }
}
