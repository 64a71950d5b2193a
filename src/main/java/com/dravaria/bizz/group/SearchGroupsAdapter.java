/*
 * Feeds a RecyclerView whose row 0 always shows the suggested groups as one block. Below it comes
 * either one row per other group or, when that list is null or empty, a single empty-state row.
 * Every position after row 0 maps to data index position minus one, both when binding and when
 * notifying changes. Callers fill the two parts separately: setSuggestedGroups stores the block's
 * list and rebinds row 0, while setOtherGroups or setFriendsGroups replace the list below it
 * through the guarded setData. The holders most recently created for each row type are kept so a
 * rejected group request can be forwarded to them.
 */
package com.dravaria.bizz.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.adapters.BaseListRVAdapter;
import com.dravaria.bizz.base.adapters.IBaseAdapterListener;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.views.EmptyView;

import java.util.ArrayList;

public class SearchGroupsAdapter extends BaseListRVAdapter<RecyclerView.ViewHolder, Group, ArrayList<Group>>  {

    private static final int TYPE_SUGGESTED_GROUP   = 1;
    private static final int TYPE_OTHER_GROUP       = 2;
    private static final int TYPE_EMPTY_VIEW        = 3;

    /**
     * Handed to each OtherGroupsVH when it is constructed, so holders created before
     * setGroupOptionsListener runs were built with the value current at that time.
     */
    private GroupsAdapter.GroupOptionListener mGrpOptionsListener;

    /**
     * List bound into the row-0 holder; it is null until setSuggestedGroups is called and is
     * passed to the holder as is.
     */
    private ArrayList<Group>    suggestedGroups;
    /**
     * Only the last created holder of each type is kept here; groupRequestRejected forwards to
     * these two.
     */
    private SuggestedGroupsVH   suggestedGroupsVH;
    private OtherGroupsVH       otherGroupsVH;
    /**
     * Starts true, so the very first setData call passes the guard even when made directly.
     */
    private boolean             isDataSetProperly = true;
    /**
     * Passed to both row holder types so a join from either part of the list reaches the same
     * callback.
     */
    private FriendsGroupVH.JoinOpenGroup joinOpenGroup;

    protected SearchGroupsAdapter(Context context, IBaseAdapterListener listener, FriendsGroupVH.JoinOpenGroup joinOpenGroup) {
        super(context, listener);
        this.joinOpenGroup = joinOpenGroup;
    }

    @Override
    public void setData(@NonNull final ArrayList<Group> list) {

        super.setData(list);
        // Direct calls are refused: only setOtherGroups() and setFriendsGroups() re-arm the flag,
        // and each accepted call clears it again, so either setter may be called at any time.
        if(!isDataSetProperly){
            throw new IllegalStateException("Please call setSuggestedGroups() or setOtherGroups(). setData() is internally used in this adapter!");
        }

        isDataSetProperly = false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {

        if(viewType == TYPE_SUGGESTED_GROUP){
            final View view = layoutInflater.inflate(R.layout.row_friends_group, parent, false);
            suggestedGroupsVH = new SuggestedGroupsVH(view, joinOpenGroup);
            return suggestedGroupsVH;
        }else if(viewType == TYPE_OTHER_GROUP){
            final View view = layoutInflater.inflate(R.layout.row_other_group, parent, false);
            otherGroupsVH = new OtherGroupsVH(view, mGrpOptionsListener, joinOpenGroup);
            return otherGroupsVH;
        }else if(viewType == TYPE_EMPTY_VIEW){
            // The empty state is a plain EmptyView built in code, with no inflated layout, wrapped
            // in the holder type shared with GroupsAdapter.
            final EmptyView emptyView = new EmptyView(layoutInflater.getContext());
            return new GroupsAdapter.EmptyViewHolder(emptyView);
        }

        // Reached only when getItemViewType returns a value other than the three type constants.
        throw new IllegalStateException("Unknown view type in group adapter!");
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 is reserved for the suggested block regardless of data, so with no data
        // position 1 becomes the empty row: data of size 0 gives types [1, 3], data of size 2
        // gives [1, 2, 2].
        if(i == 0){
            return TYPE_SUGGESTED_GROUP;
        }else if(getData() == null || getData().isEmpty()){
            return TYPE_EMPTY_VIEW;
        }else{
            return TYPE_OTHER_GROUP;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SuggestedGroupsVH){
            ((SuggestedGroupsVH) holder).bindView(suggestedGroups);
        }else if(holder instanceof OtherGroupsVH){
            // Position 0 is the suggested block, so adapter position 3 binds data index 2.
            final Group group = getData().get(position - 1);
            ((OtherGroupsVH) holder).bindView(group);
        }else if(holder instanceof GroupsAdapter.EmptyViewHolder){

            String title = "";
            String message = "";
            // The wording is chosen by connectivity at bind time, so a row rebound while offline
            // shows the no-internet text instead of the no-match text.
            if(!AppController.isNetConnected(AppController.getAppContext())){
                title = ResourceHelper.getString(R.string.msg_no_internet_title);
                message = ResourceHelper.getString(R.string.msg_no_internet);
            }else{
                title = ResourceHelper.getString(R.string.msg_no_groups);
                message = ResourceHelper.getString(R.string.msg_no_groups_match_content);
            }

            ((GroupsAdapter.EmptyViewHolder) holder).bind(title, message);
        }
    }

    @Override
    public int getItemCount() {
        // A base count of 0 is raised to 1 for the empty row, then one more is added for row 0:
        // base 0 gives 2 rows, base 5 gives 6.
        int count = super.getItemCount();

        if(count == 0){
            count++;
        }

        return count + 1;
    }

    public void setGroupOptionsListener(GroupsAdapter.GroupOptionListener groupOptionListener){
        mGrpOptionsListener = groupOptionListener;
    }

    public void setSuggestedGroups(ArrayList<Group> suggestedGroups){
        this.suggestedGroups = suggestedGroups;
        // Only row 0 is rebound; the rows below it are untouched.
        notifyItemChanged(0);
    }

    public void setOtherGroups(ArrayList<Group> otherGroups){
        // Re-arms the guard so the following setData call is accepted; a null list becomes an
        // empty one, which yields the empty-state row.
        isDataSetProperly = true;
        if(otherGroups == null){
            otherGroups = new ArrayList<>();
        }

        setData(otherGroups);
    }

    public void setFriendsGroups(ArrayList<Group> friendsGroups) {
        // Same path as setOtherGroups: the list fills the rows below the suggested block.
        isDataSetProperly = true;
        if(friendsGroups == null){
            friendsGroups = new ArrayList<>();
        }

        setData(friendsGroups);
    }

    public void groupRequestRejected(String groupId) {
        // The suggested call throws if no suggested holder has been created yet.
        suggestedGroupsVH.onRequestRejected(groupId);
        // No other-groups holder exists while the list has been empty, because that row type is
        // only created for non-empty data, so it is checked before use.
        if(otherGroupsVH != null){
            otherGroupsVH.removeRequestedGroupOnRejected(groupId);
        }

        // Both ids are reduced with Utils.getIdFromJid before comparing, so a full jid matches a
        // stored id with the same reduced value; only the first match is rebound, at i + 1 to skip
        // row 0.
        for (int i=0 ; i< getData().size() ; i++){
            if(Utils.getIdFromJid(getData().get(i).getId()).equals(Utils.getIdFromJid(groupId))){
                notifyItemChanged(i+1);
                return;
            }
        }


    }
}
