/*
 * Shows groups as rows in a list and lets the user pick one, returning the pick to the hosting
 * Activity as its result and then closing it. Two lists are kept: groupList is what the rows
 * display, and tempGroupLists holds the full set that filter rebuilds groupList from. setGroupList
 * replaces both lists, and addGroupList appends to both. filter changes the rows without notifying
 * the RecyclerView, so the caller has to trigger the refresh.
 */
package com.dravaria.bizz.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.Group;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchByGroupAdapter extends RecyclerView.Adapter<SearchByGroupAdapter.SelectGroupViewHolder> {

    /**
     * Must be an Activity rather than a plain Context, because a row click calls setResult and
     * finish on it.
     */
    private Activity mcontext;
    private List<Group> groupList;
    /**
     * Full unfiltered copy of the groups, used to restore or narrow groupList when the search text
     * changes.
     */
    private List<Group> tempGroupLists;

    public SearchByGroupAdapter(Activity mcontext, List<Group> groupList) {
        this.mcontext = mcontext;
        this.groupList = groupList;
        this.tempGroupLists = new ArrayList<>();
        // Copies the items rather than sharing the list, so clearing groupList during filtering
        // leaves this backup intact.
        tempGroupLists.addAll(this.groupList);
    }

    /**
     * After this call the adapter holds the caller's list object itself. A later filter therefore
     * clears and refills that same object.
     */
    public void setGroupList(List<Group> groupList) {
        if(Utils.isListExist(this.groupList)){
            // Empties the previously held list object before the reference is swapped.
            this.groupList.clear();
            this.groupList = groupList;
        }else {
            this.groupList = new ArrayList<>();
            this.groupList  = groupList;
        }

        // The backup is refilled as a separate copy of the new items, not as a shared reference.
        if(Utils.isListExist(tempGroupLists)){
            this.tempGroupLists.clear();
            this.tempGroupLists.addAll(this.groupList);
        }else {
            this.tempGroupLists = new ArrayList<>();
            this.tempGroupLists.addAll(groupList);
        }

        notifyDataSetChanged();
    }

    /**
     * Does nothing while groupList is null. For example, with 10 rows and 5 new groups, it
     * notifies an insert of 5 rows starting at position 10.
     */
    public void addGroupList(List<Group> groupList) {
        if(this.groupList != null) {
            int posStart = this.groupList.size();
            this.groupList.addAll(groupList);
            tempGroupLists.addAll(groupList);
            notifyItemRangeInserted(posStart, groupList.size());
        }
    }

    @Override
    public SelectGroupViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new SelectGroupViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.adapter_select_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectGroupViewHolder holder, int position) {
        try {
            // Reads from groupList, the filtered view, so the position always refers to the
            // currently displayed rows.
            if (groupList != null) {
                String nickName = com.talvotra.utils.Utils.getUtfDecodedText(groupList.get(position).getGroupNickName());
                String groupDescription = com.talvotra.utils.Utils.getUtfDecodedText(groupList.get(position).getGroupStatus());
                holder.tvGroupname.setText(nickName);
                holder.tvGroupDesc.setText(groupDescription);
                // Combines the member count with the localized "people" word, for example "12
                // people".
                holder.tvNumberOfPeople.setText((String.format("%s %s",groupList.get(position).getGrouptotalmembers(),mcontext.getString(R.string.people))));
                MediaUtils.loadImageWithGlide(mcontext,groupList.get(position).getGroupImage(),holder.ivGroup,R.drawable.ic_group_primary_vector);
            }
        } catch (Exception e) {
            // Any failure while binding is logged and the row keeps whatever the recycled view
            // already showed.
            Logger.logError(e);
        }
    }

    @Override
    public int getItemCount() {
        // Requires groupList to be non-null. This is the filtered count, not the size of the
        // backup.
        return groupList.size();
    }

    public class SelectGroupViewHolder extends RecyclerView.ViewHolder {

        TextView tvGroupname;
        TextView tvGroupDesc;
        TextView tvNumberOfPeople;
        CircularImageView ivGroup;
        RelativeLayout selectGroup;

        /**
         * Result code handed to setResult, which the Activity that launched this screen can match
         * in its result callback.
         */
        private int resultCodeGroup = 291;

        private SelectGroupViewHolder(View itemView) {
            super(itemView);
            tvGroupname = itemView.findViewById(R.id.tv_group_name);
            tvGroupDesc = itemView.findViewById(R.id.tv_group_description);
            tvNumberOfPeople = itemView.findViewById(R.id.tv_no_of_people);
            ivGroup = itemView.findViewById(R.id.group_profile_picture_name);
            selectGroup = itemView.findViewById(R.id.group_info_relativelayout);
             // The listener is attached once per holder. The row's position is read when the click
             // happens, so a recycled holder reports the row it currently shows.
             selectGroup.setOnClickListener(view -> {
                    int position = getAdapterPosition();
                    Intent intent = new Intent();
                    // Sends the group user name as "key_value" and the raw, undecoded nickname
                    // under the readable key. The "filtermode" flag travels as the string "true",
                    // not as a boolean.
                    intent.putExtra("key_value", groupList.get(position).getGroupUserName());
                    intent.putExtra(ResourceHelper.getString(R.string.readableKey),groupList.get(position).getGroupNickName());
                    intent.putExtra("filtermode", "true");
                    mcontext.setResult(resultCodeGroup, intent);
                    mcontext.finish();
                });
        }
    }

    /**
     * Rebuilds groupList from the backup. Empty text restores every group. Otherwise it keeps a
     * group when its decoded, lowercased nickname contains the lowercased text, so "ali" matches
     * "Bali Trip".
     */
    public void filter(String text) {
        groupList.clear();
        if (TextUtils.isEmpty(text)) {
            groupList.addAll(tempGroupLists);
        } else {
            for (Group item : tempGroupLists) {
                if (Utils.returnEmptyStringIfNull(com.talvotra.utils.Utils.getUtfDecodedText(item.getGroupNickName())).toLowerCase().contains(text.toLowerCase())) {
                    groupList.add(item);
                }
            }
        }
    }

}
