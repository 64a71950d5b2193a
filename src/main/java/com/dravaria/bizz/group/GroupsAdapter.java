/*
 * Lays out a group list as one RecyclerView. Row 0 is a container holder that hosts a nested
 * adapter of friends' groups. Each later row is one of the user's own groups, or a single
 * empty-state row when there are none. Own groups go in through setMyGroups, the path that the
 * setData guard allows; friends' groups are held in a separate list and pushed straight into the
 * container holder, which is kept once created. Because row 0 is reserved, every lookup by group
 * id maps data index i to adapter position i + 1.
 */
package com.dravaria.bizz.group;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.DimBehindPopUpWindow;
import com.dravaria.bizz.base.adapters.BaseListRVAdapter;
import com.dravaria.bizz.base.adapters.IBaseAdapterListener;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.helper.ProfilePreviewHelper;
import com.dravaria.bizz.views.EmptyView;

import java.util.ArrayList;

/**
 * <p>
 * {@link GroupsAdapter} is an Recycler view Adapter which displays the my groups and friends groups
 * of logged in user. This is used in
 * {@link com.dravaria.bizz.group.GroupsFragment}</p>
 *
 */
public class GroupsAdapter extends BaseListRVAdapter<RecyclerView.ViewHolder, Group, ArrayList<Group>>

        implements FriendsGroupContainerVH.FriendsGroupsAdapterListener {

    /**
     * View types returned by getItemViewType; onCreateViewHolder throws for any other value.
     */
    private static final int TYPE_FRIENDS_GROUP = 1;
    private static final int TYPE_MY_GROUP = 2;
    private static final int TYPE_EMPTY_VIEW_MY_GROUP = 3;
    /**
     * Remembers the open or closed swipe state per group id across recycling, and setOpenOnlyOne
     * lets only one swipe row be open at a time.
     */
    private final ViewBinderHelper swipeLayoutHelper;
    /**
     * Guard for setData: it starts true so one direct call is allowed, setMyGroups sets it true
     * before each call, and setData clears it, so a second direct call throws.
     */
    private boolean isDataSetProperly = true;
    private GroupOptionListener mGroupOptionsListener;
    private ArrayList<Group> friendsGroups;
    /**
     * Set only when onCreateViewHolder builds the row-0 holder; getFriendsGroupsAdapter,
     * removeGroup, removeOpenGroupOnJoined and groupRequestRejected all forward to it, so they
     * rely on that row having been created.
     */
    private FriendsGroupContainerVH friendsGroupContainerVH;
    private Activity context;
    private FriendsGroupVH.JoinOpenGroup joinOpenGroup;
    /**
     * Replaced on each onClickViewProfile call by the newly inflated popup layout.
     */
    private View dialoglayot;

    /**
     * The context is kept as an Activity because the profile popup needs its layout inflater and
     * window.
     */
    GroupsAdapter(Activity context, IBaseAdapterListener listener, FriendsGroupVH.JoinOpenGroup joinOpenGroup) {
        super(context, listener);
        this.context = context;
        this.joinOpenGroup = joinOpenGroup;
        swipeLayoutHelper = new ViewBinderHelper();
        swipeLayoutHelper.setOpenOnlyOne(true);
    }

    @Override
    public void setData(@NonNull ArrayList<Group> data) {
        super.setData(data);
        // Worked case: setMyGroups sets the flag true and this call sets it false; calling setData
        // again without setMyGroups finds false and throws, after the parent has already stored
        // the data.
        if (isDataSetProperly) {
            isDataSetProperly = false;
        } else {
            throw new IllegalStateException("Please call setSuggestedGroups() or setOtherGroups(). " +
                    "setData() is internally used in this adapter!");
        }
    }

    /**
     * Returns the nested adapter from the row-0 holder, so it only works once that holder exists;
     * GroupsFragment uses it to drive friends-group paging.
     */
    public FriendsGroupsAdapter getFriendsGroupsAdapter() {
        return friendsGroupContainerVH.getAdapter();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        if (viewType == TYPE_FRIENDS_GROUP) {
            View inflate = inflater.inflate(R.layout.row_friends_group, parent, false);
            // The holder is kept so friends' groups and removals can reach it later without a
            // rebind, and registering this adapter as its listener is how
            // onFriendsGroupsAdapterReady gets called.
            friendsGroupContainerVH = new FriendsGroupContainerVH(inflate, joinOpenGroup);
            friendsGroupContainerVH.setFriendsGroupsAdapterListener(this);
            return friendsGroupContainerVH;
        } else if (viewType == TYPE_MY_GROUP) {
            View inflate = inflater.inflate(R.layout.row_my_group, parent, false);
            // The option listener is passed at creation, so holders created before
            // setGroupOptionsListener keep the earlier value.
            return new MyGroupsVH(inflate, mGroupOptionsListener);
        } else if (viewType == TYPE_EMPTY_VIEW_MY_GROUP) {
            return new EmptyViewHolder(new EmptyView(inflater.getContext()));
        } else {
            throw new IllegalStateException("Unknown view type in group adapter!");
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 own groups give 3 + 1 = 4 rows; no own groups give 0, raised to 1 for the
        // empty row, plus 1 = 2 rows.
        int totalDatasBefore = super.getItemCount();
        if (totalDatasBefore == 0) {
            totalDatasBefore++;
        }
        return totalDatasBefore + 1; // +1 for FriendsGroupsContainerVH
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the friends container; every other row is an own group while data
        // exists, and otherwise the empty view, which getItemCount limits to row 1.
        if (position == 0) {
            return TYPE_FRIENDS_GROUP;
        } else if (getData() != null && !getData().isEmpty()) {
            return TYPE_MY_GROUP;
        } else {
            return TYPE_EMPTY_VIEW_MY_GROUP;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 binds the current friends list, which is still null before setFriendsGroups has
        // been called.
        if (holder instanceof FriendsGroupContainerVH) {
            ((FriendsGroupContainerVH) holder).bindView(friendsGroups);
        } else if (holder instanceof MyGroupsVH) {
            // Position 1 maps to data index 0 because row 0 is the container.
            Group data = getData().get(position - 1);
            // Binding by group id lets the helper restore this group's swipe state on whichever
            // holder is reused.
            swipeLayoutHelper.bind(((MyGroupsVH) holder).swipeRevealLayout, data.getId());
            ((MyGroupsVH) holder).bindView(data);
            ((MyGroupsVH) holder).rlGroupImage.setOnClickListener(view -> onClickViewProfile(data.getImageUrl(), data.getGroupName(), data.getId()));
            // The tag is shown for live groups and hidden otherwise, so a recycled holder does not
            // keep the visibility it had before.
            if (CfDatabaseManager.LIVE_STREAMING_DATABASE_MANAGER.isGroupPresent(data.getId())) {
                ((MyGroupsVH) holder).liveTag.setVisibility(View.VISIBLE);
            } else {
                ((MyGroupsVH) holder).liveTag.setVisibility(View.GONE);
            }
        } else if (holder instanceof EmptyViewHolder) {
            String emptyViewTitle, emptyViewSubTitle;
            // With no connection the empty row shows the no-internet text; otherwise it prompts
            // the user to create groups.
            if (!AppController.isNetConnected(AppController.getAppContext())) {
                emptyViewTitle = ResourceHelper.getString(R.string.msg_no_internet_title);
                emptyViewSubTitle = ResourceHelper.getString(R.string.msg_no_internet);
            } else {
                emptyViewTitle = ResourceHelper.getString(R.string.msg_you_have_no_groups);
                emptyViewSubTitle = ResourceHelper.getString(R.string.msg_create_groups);
            }
            ((EmptyViewHolder) holder).bind(emptyViewTitle, emptyViewSubTitle);
        }
    }

    void setGroupOptionsListener(GroupOptionListener listener) {
        this.mGroupOptionsListener = listener;
    }

    void updateGroup(String jid) {
        // Linear scan by id: only the first match is refreshed, and an unknown id or a null list
        // does nothing.
        int totalDatasBefore = getData() == null ? 0 : getData().size();
        for (int i = 0; i < totalDatasBefore; i++) {
            Group contact = getData().get(i);
            if (contact.getId().equals(jid)) {
                notifyItemChanged(i + 1);
                return;
            }
        }
    }

    void removeGroup(String jid) {
        // The group is dropped from the friends container too, whether or not it is also one of
        // the user's own groups.
        friendsGroupContainerVH.removeFriendGroup(jid);
        int totalDatasBefore = getData() == null ? 0 : getData().size();
        for (int i = 0; i < totalDatasBefore; i++) {
            Group contact = getData().get(i);
            if (contact.getId().equals(jid)) {
                // Removing from the data list first keeps getItemCount() consistent with the
                // notifyItemRemoved call. Removing the last group switches row 1 to the empty
                // view, which is notified as a change.
                getData().remove(i);
                if (getData().isEmpty()) {
                    notifyItemChanged(1);
                } else {
                    notifyItemRemoved(i + 1);
                }
                return;
            }
        }
    }

    public void removeOpenGroupOnJoined(int position) {
        friendsGroupContainerVH.removeOnJoinedGroup(position);
    }

    void updateMuteStatus(String jid, boolean isMute) {
        int totalDatasBefore = getData() == null ? 0 : getData().size();
        for (int i = 0; i < totalDatasBefore; i++) {
            Group contact = getData().get(i);
            if (contact.getId().equals(jid)) {
                // The Group object in the list is changed in place before the row is redrawn, so
                // the rebound holder reads the new mute flag.
                contact.setIsMuted(isMute);
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    public void groupRequestRejected(String groupId) {
        friendsGroupContainerVH.removeFriendGroupOnRequestRejected(groupId);
    }

    /**
     * Implemented by GroupsFragment and handed to each MyGroupsVH when it is created.
     */
    public interface GroupOptionListener {
        void onExitGroup(Group group);

        void onMuteGroup(Group group);

        void onGroupItemClicked(Group group);
    }

    private void onClickViewProfile(String profileUrl, String contactName, String profileJid) {
        // The name is shown decoded, but the full-screen preview below receives the raw name.
        String finalContactName = Utils.getUtfDecodedText(contactName);
        dialoglayot = context.getLayoutInflater().inflate(R.layout.dialog_profile_viewer, null);
        final PopupWindow window = new PopupWindow(dialoglayot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.popup_window_animation_phone);
        window.setOutsideTouchable(true);
        TextView userNameTv = dialoglayot.findViewById(R.id.user_name_txtvw);
        userNameTv.setText(finalContactName);
        ImageView chat_image = dialoglayot.findViewById(R.id.chat_imgvw);
        ImageView iv_profile_preview_profile = dialoglayot.findViewById(R.id.iv_profile_preview_profile);
        ImageView userProfileImage = dialoglayot.findViewById(R.id.user_profile_image_viewer);
        MediaUtils.loadImageWithGlide(context, profileUrl, userProfileImage, R.drawable.ic_profile_placeholder);
        // Shown centred over the activity's content view.
        window.showAtLocation((View) context.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        // The chat and profile icons pass the group id with the "groupchat" type; the image opens
        // a full-screen preview of the image URL.
        ProfilePreviewHelper helper = ProfilePreviewHelper.with(window, context);
        userProfileImage.setOnClickListener(view -> {
                    helper.navigateToFullScreenPreview(profileUrl, contactName);
                }

        );
        chat_image.setOnClickListener(view -> {
                    helper.navigateToChat(profileJid, "groupchat");
                }

        );

        iv_profile_preview_profile.setOnClickListener(view -> {
                    helper.navigateToProfile("groupchat", profileJid);
                }

        );
        new DimBehindPopUpWindow().dimPopUP(window);
    }


    void setFriendsGroups(ArrayList<Group> groups) {
        // Locks on the adapter, as addFriendsGroups does, so a replace and a merge of the friends
        // list do not interleave.
        synchronized (this) {
            // The caller's list is held by reference, so later changes the caller makes to it show
            // up here.
            this.friendsGroups = groups;
            for (Group group : groups) {
                Log.e("FNNAME", group.getGroupName());
            }
            // Before row 0 exists there is no holder to update; the list is then bound when
            // onBindViewHolder reaches row 0.
            if (friendsGroupContainerVH != null) {
                friendsGroupContainerVH.bindView(groups);
            }
        }
    }

    void setMyGroups(ArrayList<Group> myGroups) {
        // Opens the setData guard for exactly one call.
        isDataSetProperly = true;
        setData(myGroups);
    }


    public void clearFriendsGroups() {
        if (friendsGroups != null) {
            // Empties the held list in place rather than dropping it, so every other holder of the
            // same list object sees it empty too.
            friendsGroups.clear();
        }
    }

    public void addFriendsGroups(ArrayList<Group> friendsGroups) {
        synchronized (this) {
            // Nothing is merged unless both a list and the container holder exist; otherwise the
            // incoming groups are not kept.
            if (this.friendsGroups != null && friendsGroupContainerVH != null) {
                int beforeSize = this.friendsGroups.size();
                // Appends only groups whose id is not already present, checking each new group
                // against the whole held list.
                for (int i = 0; i < friendsGroups.size(); i++) {
                    boolean contains = false;
                    for (int j = 0; j < this.friendsGroups.size(); j++) {
                        if (friendsGroups.get(i) != null && this.friendsGroups.get(j) != null &&
                                friendsGroups.get(i).getId().equals(this.friendsGroups.get(j).getId())) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        this.friendsGroups.add(friendsGroups.get(i));
                    }
                }

                // Example: with 10 held and 5 incoming, 2 of them repeated ids, 3 are appended and
                // the call is notifyItemRangeInserted(10, 3); with no new ids the count is 0.
                friendsGroupContainerVH.getAdapter().notifyItemRangeInserted(beforeSize, this.friendsGroups.size() - beforeSize);
            }
        }
    }


    /**
     * Hook called through the container holder's listener. It is empty here; GroupsFragment's
     * subclass uses it to set up paging on the nested adapter.
     */
    @Override
    public void onFriendsGroupsAdapterReady(FriendsGroupsAdapter adapter) {
        /*
        will be overridden in GroupsFragment
        */
    }


    /**
     * Holder for the single empty-state row; its EmptyView is stretched to the parent width and
     * centred.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final EmptyView mEmptyView;

        public EmptyViewHolder(EmptyView view) {
            super(view);
            this.mEmptyView = view;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            this.mEmptyView.setLayoutParams(layoutParams);
        }

        public void bind(String emptyViewTitle, String emptyViewSubTitle) {
            mEmptyView.setText(emptyViewTitle);
            mEmptyView.setSubText(emptyViewSubTitle);
        }
    }
}
