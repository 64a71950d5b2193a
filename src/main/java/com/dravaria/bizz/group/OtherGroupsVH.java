/*
 * Binds a group the user has not joined into a row with a join or request button and an optional
 * distance label. The constructor reads the requested groups once from the database into a JID
 * list, joinGroup adds to it after sending a request, and removeRequestedGroupOnRejected removes
 * from it. Type "1" groups are requested through CfGroup, and type "2" joins go to the
 * JoinOpenGroup callback with the adapter position. The click handler reads the button's current
 * label to tell whether a request was already sent.
 */
package com.dravaria.bizz.group;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.model.GroupUser;
import com.talvotra.service.ChatService;
import com.talvotra.utils.Constants;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OtherGroupsVH extends RecyclerView.ViewHolder {

    private final TextView tvMyGroupName;
    private final TextView tvMyGroupDesc;
    private CircularImageView ivGroupImage;
    /**
     * Receives joins of type "2" groups together with this holder's adapter position.
     */
    private FriendsGroupVH.JoinOpenGroup joinOpenGroup;
    private TextView tvActionButton;
    private TextView tvGroupDistance;
    /**
     * Full JIDs (group id plus the secure group host) that this holder treats as already
     * requested.
     */
    private ArrayList<String> requestedGroupJid;

    public OtherGroupsVH(View itemView, GroupsAdapter.GroupOptionListener listener, FriendsGroupVH.JoinOpenGroup joinOpenGroup) {
        super(itemView);
        // The listener is only logged and is not stored.
        Logger.d("No use for " + listener);
        ivGroupImage = itemView.findViewById(R.id.iv_my_group_image);
        tvMyGroupName = itemView.findViewById(R.id.tv_group_vertical_name);
        tvMyGroupDesc = itemView.findViewById(R.id.tv_group_vertical_desc);
        tvActionButton = itemView.findViewById(R.id.tv_friends_group_button);
        tvGroupDistance = itemView.findViewById(R.id.tv_group_distance);
        this.joinOpenGroup = joinOpenGroup;
        // This query runs once per holder, not per bind, so later database changes reach the row
        // only through the isRequested check in bindView.
        List<GroupUser> list = CfDatabaseManager.GROUP_USER.getRequestedGroups();
        requestedGroupJid = new ArrayList<>();
        for (GroupUser groupUser : list) {
            requestedGroupJid.add(groupUser.getJid());
        }
    }

    public void bindView(Group group) {
        tvMyGroupName.setText(Utils.getUtfDecodedText(group.getGroupName()));
        tvMyGroupDesc.setText(Utils.getUtfDecodedText(group.getGroupStatus()));
        Random random = new Random();
        if (random.nextBoolean()) {
            tvActionButton.setText(ResourceHelper.getString(R.string.string_join));
            tvActionButton.setBackgroundResource(R.drawable.rounded_btn_color_primary);
        } else {
            tvActionButton.setText(ResourceHelper.getString(R.string.string_request));
            tvActionButton.setBackgroundResource(R.drawable.rounded_btn_yellow);
        }
        MediaUtils.loadImageWithGlide(itemView.getContext(), group.getImageUrl(), ivGroupImage, R.drawable.ic_group_primary_vector);
        // The type check treats null as "". Type "1" gets the request label and background, and
        // every other type, including null, gets the join label.
        if (Utils.returnEmptyStringIfNull(group.getGroupType()).equals("1")) {
            String buttonText = AppController.getInstance().getString(R.string.msg_request);
            // The entries are full JIDs, so the bare group id must have the secure host appended
            // to match. The database holds requests made from other holders.
            if (requestedGroupJid.contains(group.getId() + Constants.getSecureGroupHost())
                    || CfDatabaseManager.GROUP_USER.isRequested(group.getId() + Constants.getSecureGroupHost()))
                buttonText = AppController.getInstance().getString(R.string.msg_requested);
            // Context.getDrawable(int) exists only from API 21, so older versions use the
            // Resources method instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tvActionButton.setBackground(AppController.getInstance().getDrawable(R.drawable.background_group_request));
            else
                tvActionButton.setBackground(AppController.getInstance().getResources().getDrawable(R.drawable.background_group_request));
            tvActionButton.setText(buttonText);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tvActionButton.setBackground(AppController.getInstance().getDrawable(R.drawable.rounded_btn_color_primary));
            else
                tvActionButton.setBackground(AppController.getInstance().getResources().getDrawable(R.drawable.rounded_btn_color_primary));
            tvActionButton.setText(R.string.msg_join);
        }

        // A distance within 0.0000001 of zero counts as absent and hides the label. The check uses
        // the absolute value, so a negative distance is still shown.
        if (Math.abs(group.getDistanceFromUser()) > 0.0000001) {
            String distance = String.valueOf(group.getDistanceFromUser());
            int index = distance.lastIndexOf('.');
            int distanceLength = distance.length();
            // keep at most two decimal places
            if (distanceLength > index + 3) {
                // Cuts the string to two decimals. For example, "3.14159" has index 1, so
                // substring(0, 4) keeps "3.14" and drops the tail "159".
                distance = distance.substring(0, index + 3);
            }
            // The distance gets a space and a localized suffix, for example "3.14" plus " " plus
            // the suffix string.
            distance += " " + AppController.getAppContext().getString(R.string.txt_miles_away);
            tvGroupDistance.setVisibility(View.VISIBLE);
            tvGroupDistance.setText(distance);
        } else {
            tvGroupDistance.setVisibility(View.GONE);
        }
        // The lambda captures this bind's group but reads the label at click time, so a label
        // changed to requested by an earlier tap is what joinGroup receives.
        tvActionButton.setOnClickListener(view -> joinGroup(group, tvActionButton.getText().toString()));
    }

    /**
     * Synchronized on the holder, so taps on the same row are handled one at a time. Nothing is
     * sent unless both the network and the XMPP connection are up, and otherwise only a toast is
     * shown.
     */
    private synchronized void joinGroup(final Group group, final String status) {
        if (!AppController.isNetConnected(itemView.getContext()) || !ChatService.isXMPPConnected()) {
            CustomToast.show(itemView.getContext(), "Server error, kindly try again later");
            return;
        }
        // A type "1" group is requested only when the label is not already the requested text. The
        // JID is then recorded and the label switched, so a second tap sends nothing.
        if ("1".equals(group.getGroupType()) && !AppController.getInstance().getString(R.string.msg_requested).equals(status)) {
            CfGroup cfGroup = new CfGroup();
            cfGroup.joinOpenSecureGroup(group.getId() + Constants.getSecureGroupHost());
            requestedGroupJid.add(group.getId() + Constants.getSecureGroupHost());
            tvActionButton.setText(AppController.getInstance().getString(R.string.msg_requested));
        } else if ("2".equals(group.getGroupType())) {
            // Type "2" goes to the callback whatever the label says, and any other type does
            // nothing. getAdapterPosition can be NO_POSITION (-1) while the item is being removed.
            joinOpenGroup.onJoinOpenGroup(group.getId(), getAdapterPosition());
        }
    }

    /**
     * Entries are matched by exact full-JID equality, and a jid that is not in the list leaves it
     * unchanged.
     */
    public void removeRequestedGroupOnRejected(String jid) {
        for (int i = 0; i < requestedGroupJid.size(); i++) {
            if (requestedGroupJid.get(i).equals(jid)) {
                requestedGroupJid.remove(i);
            }
        }
    }
}
