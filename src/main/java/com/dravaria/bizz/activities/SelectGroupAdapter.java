/*
 * Shows groups as selectable rows and returns the chosen group's details to the hosting Activity
 * with RESULT_OK, then closes it. mGroupList holds the rows currently displayed, and tempGroupList
 * holds the full set that filter narrows from. setGroupList copies new items into both lists, and
 * addGroupList appends to both. filter does not notify the RecyclerView, so the caller must
 * refresh the view.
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

import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.Group;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.dashboard.view.CircularImageView;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupAdapter extends RecyclerView.Adapter<SelectGroupAdapter.SelectGroupViewHolder> {

    private Activity mContext;
    private List<Group> mGroupList;
    /**
     * Separate copy of every group, so filtering can clear mGroupList and still restore or
     * re-filter later.
     */
    private List<Group> tempGroupList;

    public SelectGroupAdapter(Activity mContext, List<Group> mGroupList) {
        this.mContext = mContext;
        this.mGroupList = mGroupList;
        this.tempGroupList = new ArrayList<>();
        // The constructor keeps the caller's list object as mGroupList, so filter and setGroupList
        // change that object's contents.
        tempGroupList.addAll(this.mGroupList);
    }

    @Override
    public SelectGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectGroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_select_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectGroupViewHolder holder, int position) {
        try {
            if (mGroupList != null) {
                String nickName = Utils.getUtfDecodedText(mGroupList.get(position).getGroupNickName());
                String groupDescription = Utils.getUtfDecodedText(mGroupList.get(position).getGroupStatus());
                holder.tvGroupName.setText(nickName);
                holder.tvGroupDescription.setText(groupDescription);
                // Member count followed by the localized "people" word, for example "12 people".
                holder.tvPeople.setText((String.format("%s %s",mGroupList.get(position).getGrouptotalmembers(), ResourceHelper.getString(R.string.people))));
                MediaUtils.loadImageWithGlide(mContext,mGroupList.get(position).getGroupImage(),holder.ivGroupProfile,R.drawable.ic_group_primary_vector);
            }
        } catch (Exception e) {
            // A binding failure is only logged, and the row keeps the content of the recycled
            // view.
            Logger.logError(e);
        }
    }

    @Override
    public int getItemCount() {
        // Requires mGroupList to be non-null. Counts only the currently filtered rows.
        return mGroupList.size();
    }

    public class SelectGroupViewHolder extends RecyclerView.ViewHolder {

        TextView tvGroupName;
        TextView tvGroupDescription;
        TextView tvPeople;
        CircularImageView ivGroupProfile;
        RelativeLayout selectGroup;

        private SelectGroupViewHolder(View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            tvGroupDescription = itemView.findViewById(R.id.tv_group_description);
            tvPeople = itemView.findViewById(R.id.tv_no_of_people);
            ivGroupProfile = itemView.findViewById(R.id.group_profile_picture_name);
            selectGroup = itemView.findViewById(R.id.group_info_relativelayout);
            // The position is read when the click happens, so it refers to the row as currently
            // filtered.
            selectGroup.setOnClickListener(view -> {
                    int position = getAdapterPosition();
                    Intent intent = new Intent();
                    // Name and status are sent decoded, while the image and the user name, sent as
                    // "GroupId", go unchanged. The count is passed in whatever type
                    // getGrouptotalmembers returns.
                    intent.putExtra("Groupname", Utils.getUtfDecodedText(mGroupList.get(position).getGroupNickName()));
                    intent.putExtra("GroupMembersCount",mGroupList.get(position).getGrouptotalmembers());
                    intent.putExtra("GroupImage",mGroupList.get(position).getGroupImage());
                    intent.putExtra("GroupStatus", Utils.getUtfDecodedText(mGroupList.get(position).getGroupStatus()));
                    intent.putExtra("GroupId", mGroupList.get(position).getGroupUserName());
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                });
        }
    }

    /**
     * Empty text restores every group. Otherwise it keeps a group when its decoded, lowercased
     * nickname contains the lowercased text, so "ops" matches "DevOps Team".
     */
    public void filter(String text) {
        mGroupList.clear();
        if (TextUtils.isEmpty(text)) {
            mGroupList.addAll(tempGroupList);
        } else {
            for (Group item : tempGroupList) {
                if (Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(item.getGroupNickName())).toLowerCase().contains(text.toLowerCase())) {
                    mGroupList.add(item);
                }
            }
        }
    }

    /**
     * Copies the new items into the existing list object instead of swapping the reference, then
     * rebuilds the backup. It does nothing while mGroupList is null.
     */
    public void setGroupList(List<Group> mGroupList) {
        if(this.mGroupList != null) {
            this.mGroupList.clear();
            this.mGroupList.addAll(mGroupList);
            tempGroupList.clear();
            tempGroupList.addAll(mGroupList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to both the displayed list and the backup. For example, 8 rows plus 4 new ones
     * notifies an insert of 4 rows starting at position 8.
     */
    public void addGroupList(List<Group> mGroupList) {
        if(this.mGroupList == null) {
            this.mGroupList = new ArrayList<>();
        }
        int posStart = this.mGroupList.size();
        this.mGroupList.addAll(mGroupList);
        tempGroupList.addAll(mGroupList);
        notifyItemRangeInserted(posStart,mGroupList.size());
    }
}
