/*
 * Hosts a horizontal list of friends' groups in a single row of an outer list. Each bindView
 * builds a new FriendsGroupsAdapter from the given groups, or shows an empty view that tells a
 * lost connection apart from having no data. When that adapter attaches to the RecyclerView, the
 * registered FriendsGroupsAdapterListener receives it. The removal methods look up groups by id in
 * the bound list and tell the adapter which row changed.
 */
package com.dravaria.bizz.group;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.views.EmptyView;

import java.util.ArrayList;

/**
 * Class to hold the friendsGroupsAdapter view
 */
public class FriendsGroupContainerVH extends RecyclerView.ViewHolder {
  /**
   * Set to the list passed to bindView, or to a new empty list when that list is null. The removal
   * methods search it by index.
   */
  ArrayList<Group> groups;
  private FriendsGroupsAdapter mAdapter;
  private RecyclerView mFriendsGroupsRV;
  private EmptyView mEmptyView;
  private TextView tvSeeAlFriendsGroup;
  private FriendsGroupVH.JoinOpenGroup joinOpenGroup;
  private FriendsGroupsAdapterListener mListener;

  /**
   * Constructor
   *
   * @param itemView Item View.
   */
  public FriendsGroupContainerVH(View itemView, FriendsGroupVH.JoinOpenGroup joinOpenGroup) {
    super(itemView);
    mFriendsGroupsRV = itemView.findViewById(R.id.rv_friends_groups);
    mEmptyView = itemView.findViewById(R.id.ev_friends_group_empty_view);
    tvSeeAlFriendsGroup = itemView.findViewById(R.id.tv_see_all_friends_group);
    this.joinOpenGroup = joinOpenGroup;
    mFriendsGroupsRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    tvSeeAlFriendsGroup.setOnClickListener(view -> {
      // Opens search results with code 4082 and an empty starting list.
      SearchGroupsResultsActivity.start(mFriendsGroupsRV.getContext(), 4082,
              new ArrayList<>(0));
    });
  }

  /**
   * To get the adapter
   *
   * @return adapter
   */
  public FriendsGroupsAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Bind the view with mAdapter
   *
   * @param groupData Group data.
   */
  public void bindView(@Nullable ArrayList<Group> groupData) {
    // A null input becomes an empty list, so setData and the isEmpty check below always get a
    // non-null list.
    if (groupData == null){
      groupData = new ArrayList<>();
      groups = new ArrayList<>();
    }
    else
      groups = groupData;
    // A new adapter is made on every bind. The anonymous subclass tells the listener once the
    // adapter is attached to the RecyclerView.
    mAdapter = new FriendsGroupsAdapter(itemView.getContext(), null,joinOpenGroup) {
      @Override
      public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        onFriendsGroupsAdapterReady();
      }};
    mAdapter.setData(groupData);
    mFriendsGroupsRV.setAdapter(mAdapter);
    // Default visibility is reset on each bind before the empty case may override it, because
    // holders are reused.
    mEmptyView.setVisibility(View.GONE);
    tvSeeAlFriendsGroup.setVisibility(View.VISIBLE);
    if (groupData.isEmpty()) {
      mEmptyView.setVisibility(View.VISIBLE);
      tvSeeAlFriendsGroup.setVisibility(View.GONE);
      // No internet connection.
      if (!AppController.isNetConnected(AppController.getAppContext())) {
        mEmptyView.setText(ResourceHelper.getString(R.string.msg_no_internet_title));
        mEmptyView.setSubText(ResourceHelper.getString(R.string.msg_no_internet));
        mEmptyView.showIcon();
      }
      // No data.
      else {
        mEmptyView.showIcon();
        mEmptyView.setText(ResourceHelper.getString(R.string.msg_no_friends_group));
        mEmptyView.setSubText(ResourceHelper.getString(R.string.msg_no_friends_group_explanation));
      }
    }
  }

  /**
   * Set the adapter listeners
   *
   * @param listener FriendsGroupsAdapterListener
   */
  public void setFriendsGroupsAdapterListener(FriendsGroupsAdapterListener listener) {
    mListener = listener;
  }


  /**
   * Adapter ready lister.
   */
  private void onFriendsGroupsAdapterReady() {
    // Does nothing unless setFriendsGroupsAdapterListener was called before the adapter attached.
    if (mListener != null) mListener.onFriendsGroupsAdapterReady(mAdapter);
  }

  void removeFriendGroup(String groupID) {
    // When groups is null, j is 0 and the loop never touches mAdapter. Only the first matching id
    // is removed, and the loop breaks at once so no shifted index is read.
    for (int i = 0, j = groups == null ? 0 : groups.size(); i < j; i++) {
      if (groups.get(i).getId().equals(groupID)) {
         groups.remove(i);
        // The list index i is used as the adapter position.
        mAdapter.notifyItemRemoved(i);
        break;
      }
    }
  }

  /**
   * Friends Group Adapter listener. This listener is provided to give info that the adapter is ready.
   */
  @FunctionalInterface
  interface FriendsGroupsAdapterListener {
    void onFriendsGroupsAdapterReady(FriendsGroupsAdapter adapter);

  }

  void removeFriendGroupOnRequestRejected(String jid) {
    // Clears the jid from every holder's requested list first. The matching row is then refreshed
    // so its button text is worked out again.
    mAdapter.removeRequestedJid(jid);
    for (int i = 0, j = groups == null ? 0 : groups.size(); i < j; i++) {
      String id = Utils.getIdFromJid(groups.get(i).getId());
      // Both sides are reduced with Utils.getIdFromJid, so an id with its host and one without it
      // still match.
      if (id.equals(Utils.getIdFromJid(jid))) {
        mAdapter.notifyItemChanged(i);
        break;
      }
    }
  }

  public void removeOnJoinedGroup(int adapterPosition){
    // Only signals the removal at the given position to the adapter.
    mAdapter.notifyItemRemoved(adapterPosition);
  }
}
