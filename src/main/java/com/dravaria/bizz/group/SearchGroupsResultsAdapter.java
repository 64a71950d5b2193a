/*
 * Backs the search results list with one row per group, where the position equals the data index
 * and each row is an OtherGroupsVH bound to one group. setData copies the incoming list and keeps
 * that copy as the source for filter, which narrows the shown rows by a case-insensitive substring
 * of the group name. Every holder the adapter creates is remembered so a rejected request can be
 * passed to all of them.
 */
package com.dravaria.bizz.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.adapters.BaseListRVAdapter;
import com.dravaria.bizz.base.adapters.IBaseAdapterListener;
import com.dravaria.bizz.group.models.Group;

import java.util.ArrayList;

public class SearchGroupsResultsAdapter  extends BaseListRVAdapter<OtherGroupsVH, Group, ArrayList<Group>> {
    /**
     * Source list for filtering; after setData it is the same list that was handed to the base
     * adapter.
     */
    private ArrayList<Group> originalList =new ArrayList<>();
    private OtherGroupsVH otherGroupsVH;
    /**
     * Grows with every created holder and is not emptied anywhere here.
     */
    private final ArrayList<OtherGroupsVH> createdHolders = new ArrayList<>();
    private FriendsGroupVH.JoinOpenGroup joinOpenGroup;

    protected SearchGroupsResultsAdapter(Context context, IBaseAdapterListener listener, FriendsGroupVH.JoinOpenGroup joinOpenGroup) {
        super(context, listener);
        this.joinOpenGroup = joinOpenGroup;
    }

    @Override
    public void setData(@NonNull final ArrayList<Group> list) {
        // The list is copied, so later changes to the caller's list do not change the rows.
        originalList = new ArrayList<>(list);
        super.setData(originalList);
    }
    public void clearData() {
        originalList.clear();
    }

    @Override
    protected OtherGroupsVH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        final View view = layoutInflater.inflate(R.layout.row_other_group, parent, false);
        // No options listener is given, unlike the other-group holders in SearchGroupsAdapter.
        otherGroupsVH = new OtherGroupsVH(view, null, joinOpenGroup);
        createdHolders.add(otherGroupsVH);
        return otherGroupsVH;
    }

    @Override
    public void onBindViewHolder(OtherGroupsVH holder, int position) {
        final Group group = getData().get(position);
        holder.bindView(group);
    }

    public void filter(String charText, ArrayList<Group> groupsList) {

        if(getData()== null) {
            return;
        }
        // The shown list is rebuilt in place from groupsList, which becomes the new source: empty
        // text restores every group, and "run" keeps a group named "Morning Runners".
        getData().clear();
        originalList = groupsList;
        if (TextUtils.isEmpty(charText)) {
            getData().addAll(originalList);
        } else {
            for (Group group : originalList) {
                if (group.getGroupName().toLowerCase().contains(charText.toLowerCase())) {
                    getData().add(group);
                }
            }
        }

        notifyDataSetChanged();
    }

    void removeSearchGroup(String jid) {
        // Compares each stored id with jid unchanged and removes only the first match, notifying
        // at the same index because this list has no header row.
        int size = getData() == null ? 0 : getData().size();
        for (int i=0 ; i < size ; i++){
            if(getData().get(i).getId().equals(jid)){
                getData().remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void groupRequestRejected(String groupId) {
        // Every holder keeps its own list, so each one drops the jid.
        for (OtherGroupsVH holder : createdHolders) {
            holder.removeRequestedGroupOnRejected(groupId);
        }

        // Bare ids are compared on both sides, and the first match is rebound at its own index.
        for (int i=0 ; i< getData().size() ; i++){
            if(Utils.getIdFromJid(getData().get(i).getId()).equals(Utils.getIdFromJid(groupId))){
                notifyItemChanged(i);
                return;
            }
        }
    }
}
