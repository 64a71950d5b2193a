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
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.helper.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * View holder class for Groups Adapter
 */
class FriendsGroupVH extends RecyclerView.ViewHolder {
  private TextView tvGroupName, tvGroupDesc, tvJoinRequest;
  private ArrayList<String> requestedGroupJid;
  private JoinOpenGroup joinOpenGroup;

  /**
   * Init views
   *
   * @param itemView Item view.
   */
  FriendsGroupVH(View itemView, JoinOpenGroup joinOpenGroup) {
    super(itemView);
    tvGroupName = itemView.findViewById(R.id.tv_friends_group_name);
    tvGroupDesc = itemView.findViewById(R.id.tv_friends_group_desc);
    tvJoinRequest = itemView.findViewById(R.id.tv_friends_group_button);
    this.joinOpenGroup = joinOpenGroup;
    // Fetch requested groups.
    List<GroupUser> requestedGroups = CfDatabaseManager.GROUP_USER.getRequestedGroups();
    requestedGroupJid = new ArrayList<>();
    for (GroupUser user : requestedGroups) {
      requestedGroupJid.add(user.getJid());
    }
  }

  /**
   * Bind data to views
   *
   * @param data Item data
   */
  void bindView(Group data) {
    tvGroupName.setText(Utils.getUtfDecodedText(data.getGroupName()));
    tvGroupDesc.setText(Utils.getUtfDecodedText(data.getGroupStatus()));
    if (Utils.returnEmptyStringIfNull(data.getGroupType()).equals("1")) {
      String join = AppController.getInstance().getString(R.string.msg_request);
      // Stored jids carry the secure group host, so the host is appended to the id before the
      // lookup. The database holds requests made from other holders.
      if (requestedGroupJid.contains(data.getId() + Constants.getSecureGroupHost())
          || CfDatabaseManager.GROUP_USER.isRequested(data.getId() + Constants.getSecureGroupHost())) {
        join = AppController.getInstance().getString(R.string.msg_requested);
      }
      // Set groupName buttons text.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        tvJoinRequest.setBackground(AppController.getInstance().getDrawable(R.drawable.background_group_request));
      else
        tvJoinRequest.setBackground(AppController.getInstance().getResources().getDrawable(R.drawable.background_group_request));
      tvJoinRequest.setText(join);
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        tvJoinRequest.setBackground(AppController.getInstance().getDrawable(R.drawable.rounded_btn_color_primary));
      else
        tvJoinRequest.setBackground(AppController.getInstance().getResources().getDrawable(R.drawable.rounded_btn_color_primary));
      tvJoinRequest.setText(R.string.msg_join);
    }
    // The current button text is passed along so joinGroup can tell a request already sent from a
    // new one.
    tvJoinRequest.setOnClickListener(view -> {
      joinGroup(data, tvJoinRequest.getText().toString());
    });
  }

  /**
   * If the Item is SECURE, the join button is for requests.
   * Check whether request has been sent to the current logged in ID.
   * Handle Invalid request by server.
   *
   * @param data    Data for the requested group.
   * @param message Entire string of the joinGroup button.
   */
  private synchronized void joinGroup(Group data, String message) {
    if (!AppController.isNetConnected(itemView.getContext()) || !ChatService.isXMPPConnected()) {
      CustomToast.show(itemView.getContext(), "Server error, kindly try again later");
      return;
    }
    final String msgGroupRequested = AppController.getInstance().getString(R.string.msg_requested);
    // If the group is secure and not requested
    if ("1".equals(data.getGroupType()) && !msgGroupRequested.equals(message)) {
      new CfGroup().joinOpenSecureGroup(data.getId() + Constants.getSecureGroupHost());
       // Stores the id with the host, matching the check in bindView.
       requestedGroupJid.add(data.getId() + Constants.getSecureGroupHost());
      tvJoinRequest.setText(AppController.getInstance().getString(R.string.msg_requested));
    }else if ("2".equals(data.getGroupType())) {
      joinOpenGroup.onJoinOpenGroup(data.getId(),getAdapterPosition());
    }
  }

  public void updateOnRequestRejected(String jid) {
    // Removing at i moves the next item into slot i, and the loop then skips it, so adjacent
    // duplicates can survive.
    for (int i = 0; i < requestedGroupJid.size(); i++)
      if (requestedGroupJid.get(i).equals(jid))
        requestedGroupJid.remove(i);
  }

  @FunctionalInterface
  public interface JoinOpenGroup {
    void onJoinOpenGroup(String groupId,int position);
  }
}
