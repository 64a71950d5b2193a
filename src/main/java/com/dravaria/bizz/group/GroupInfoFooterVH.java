/*
 * Footer row offering to add members and delete the group, shown according to the signed-in user's
 * affiliation and the group jid. Add opens the contact picker with the group jid and the jids
 * already in the adapter's GroupUser list. Delete goes to the adapter's option listener.
 */
package com.dravaria.bizz.group;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.GroupUser;
import com.talvotra.utils.SharedPreferenceManager;
import com.dravaria.bizz.R;

import java.util.ArrayList;

/**
 * <p>
 * GroupInfoFooterVH Class used to handle the UI events and operations of Group Info Footer
 * </p>
 */
class GroupInfoFooterVH extends RecyclerView.ViewHolder {

    private TextView tvAddMembers;
    private TextView tvDeleteGroup;
    private final GroupInfoAdapter mAdapter;

    /**
     * <p>
     * initialize the view holder and its click listeners
     * </p>
     */
    GroupInfoFooterVH(View view, GroupInfoAdapter adapter) {
        super(view);
        mAdapter = adapter;

        tvAddMembers = view.findViewById(R.id.tv_group_info_add_members);
        tvDeleteGroup = view.findViewById(R.id.tv_delete_group);

        // The jids come from getMembers, the adapter's GroupUser list, and are sent under
        // "user_list" together with the group jid.
        tvAddMembers.setOnClickListener(v -> {
            ArrayList<String> users = new ArrayList<>();

            for (GroupUser user : mAdapter.getMembers()) {
                users.add(user.getUserJid());
            }

            mAdapter.getContext().startActivity(new Intent(mAdapter.getContext(),
                    SelectContactsActivity.class)
                    .putExtra("is_contact_selection", true)
                    .putExtra("group_jid", mAdapter.getGroupInfo().getJid())
                    .putStringArrayListExtra("user_list", users));
        });

        tvDeleteGroup.setOnClickListener(
                v -> mAdapter.getGroupOptionsListener().onDeleteGroup());
    }

    /**
     * this method used to bind data to a recycler view content
     */
    public void bind() {
        // Both options start hidden because a recycled holder keeps the visibility from its
        // previous bind.
        tvAddMembers.setVisibility(View.GONE);
        tvDeleteGroup.setVisibility(View.GONE);

        // A group member with affiliation "o" always sees delete, and sees add only when the group
        // jid contains "@mix". Otherwise, affiliation "a" or "o" shows only add, and only when the
        // user's own jid lacks "@conference.".
        if (CfDatabaseManager.GROUP_USER.isUserOfGroup(mAdapter.getGroupInfo().getJid(),
                SharedPreferenceManager.instance.getUserJidFromPreference())
                && mAdapter.getSelfMember() != null && "o".equals(mAdapter.getSelfMember().getAffiliation())) {
            tvDeleteGroup.setVisibility(View.VISIBLE);
            if(mAdapter.getGroupInfo().getJid().contains("@mix")){
            tvAddMembers.setVisibility(View.VISIBLE);
            }
        } else if (mAdapter.getSelfMember() != null && ("a".equals(mAdapter.getSelfMember().getAffiliation())
                || "o".equals(mAdapter.getSelfMember().getAffiliation()))) {
            if (!mAdapter.getSelfMember().getJid().contains("@conference."))
                tvAddMembers.setVisibility(View.VISIBLE);
        }
    }
}
