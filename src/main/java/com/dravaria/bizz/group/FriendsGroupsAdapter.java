package com.dravaria.bizz.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.adapters.BaseListRVAdapter;
import com.dravaria.bizz.base.adapters.IBaseAdapterListener;
import com.dravaria.bizz.group.models.Group;

import java.util.ArrayList;

/**
 * Friends and Suggested Groups Adapter Class
 */
public class FriendsGroupsAdapter extends BaseListRVAdapter<FriendsGroupVH, Group, ArrayList<Group>> {

  /**
   * Holds only the holder created most recently; createdHolders keeps every holder, so a
   * rejected request reaches each holder's list.
   */
  private FriendsGroupVH friendsGroupVH;
  private final ArrayList<FriendsGroupVH> createdHolders = new ArrayList<>();
  private FriendsGroupVH.JoinOpenGroup joinOpenGroup;

  /**
   * Initializes members
   *
   * @param context Context.
   */
  public FriendsGroupsAdapter(Context context, IBaseAdapterListener listener,FriendsGroupVH.JoinOpenGroup joinOpenGroup) {
    super(context, listener);
    this.joinOpenGroup = joinOpenGroup;
  }

  /**
   * Creates new view by binding the view
   *
   * @param parent gets parent view
   * @param viewType sets the view type
   * @param layoutInflater used to inflate the view
   * @return the inflated view
   */
  @Override
  protected FriendsGroupVH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
    View view = layoutInflater.inflate(R.layout.row_friends_group_or_suggested_group_item, parent, false);
    friendsGroupVH=new FriendsGroupVH(view,joinOpenGroup);
    createdHolders.add(friendsGroupVH);
    return friendsGroupVH;
  }

  /**
   * Initialize the holders in the data
   *
   * @param holder Holder for an item
   * @param position Position for an item
   */
  @Override
  public void onBindViewHolder(FriendsGroupVH holder, int position) {
    holder.bindView(getData().get(position));
  }

  /**
   * used to remove the group join request data from the cache after the join request has been rejected by the group owner
   * @param jid jid
   */
  public void removeRequestedJid(String jid) {
    for (FriendsGroupVH holder : createdHolders) {
      holder.updateOnRequestRejected(jid);
    }
  }
}
