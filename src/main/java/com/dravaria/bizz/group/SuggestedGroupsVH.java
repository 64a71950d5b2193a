/*
 * A list row that shows suggested groups in a horizontal list, with a "see all" link that opens
 * the group search screen with an empty list. bindView builds a new FriendsGroupsAdapter from the
 * supplied groups and the join callback. When there are no groups, the empty view's text depends
 * on connectivity. onRequestRejected forwards a rejected join request to the adapter from the
 * latest bind.
 */
package com.dravaria.bizz.group;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvotra.service.ChatService;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.views.EmptyView;

import java.util.ArrayList;

public class SuggestedGroupsVH extends RecyclerView.ViewHolder {
    private TextView tvTopRVLabel, tvBottomRVLabel, tvSeeAllSuggestedGroup;
    private RecyclerView mSuggestedGroups;
    private EmptyView mEmptyView;
    private FriendsGroupsAdapter mAdapter;
    /**
     * Join callback passed to each adapter built in bindView.
     */
    private FriendsGroupVH.JoinOpenGroup joinOpenGroup;

    public SuggestedGroupsVH(View itemView, FriendsGroupVH.JoinOpenGroup joinOpenGroup) {
        super(itemView);

        tvTopRVLabel = itemView.findViewById(R.id.tv_groups_top_recycler_view_label);
        tvBottomRVLabel = itemView.findViewById(R.id.tv_groups_bottom_recycler_view_label);
        tvSeeAllSuggestedGroup = itemView.findViewById(R.id.tv_see_all_friends_group);
        this.joinOpenGroup = joinOpenGroup;

        tvTopRVLabel.setText(R.string.string_suggested_groups);
        tvBottomRVLabel.setText(R.string.string_other_groups);

        mSuggestedGroups = itemView.findViewById(R.id.rv_friends_groups);
        mEmptyView = itemView.findViewById(R.id.ev_friends_group_empty_view);

        mSuggestedGroups.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // 4083 is the request code for the group search screen
        tvSeeAllSuggestedGroup.setOnClickListener(v ->
                SearchGroupsResultsActivity.start(mSuggestedGroups.getContext(),
                        4083, new ArrayList<>(0)));
    }

    /**
     * A null list is treated as empty.
     */
    public void bindView(@Nullable ArrayList<Group> friendGroupList) {
        if (friendGroupList == null) {
            friendGroupList = new ArrayList<>();
        }

        // Built anew on every bind, so onRequestRejected is only valid after bindView has run at
        // least once. The second constructor argument is passed as null.
        mAdapter = new FriendsGroupsAdapter(itemView.getContext(), null, joinOpenGroup);
        mAdapter.setData(friendGroupList);
        mSuggestedGroups.setAdapter(mAdapter);

        if (!friendGroupList.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);

            // The no-internet case is checked first. When the chat connection is up, the list is
            // assumed still loading and shown without an icon. Otherwise the "no groups" text and
            // its explanation are shown.
            if (!AppController.isNetConnected(AppController.getAppContext())) {
                mEmptyView.showIcon();
                mEmptyView.setText(ResourceHelper.getString(R.string.msg_no_internet_title));
                mEmptyView.setSubText(ResourceHelper.getString(R.string.msg_no_internet));
            } else if (ChatService.isXMPPConnected()) {
                mEmptyView.hideIcon();
                mEmptyView.setText(ResourceHelper.getString(R.string.msg_loading));
            } else {
                mEmptyView.showIcon();
                mEmptyView.setText(ResourceHelper.getString(R.string.msg_no_friends_group));
                mEmptyView.setSubText(ResourceHelper.getString(R.string.msg_no_friends_group_explanation));
            }
        }

    }

    /**
     * Removes this group jid from the current adapter's requested set.
     */
    public void onRequestRejected(String groupJID) {
        mAdapter.removeRequestedJid(groupJID);
    }
}
