/*
 * Shows the user's groups in one of two modes, fixed by setMode before the view is set up. The
 * dashboard shows own groups loaded through the presenter and friends' groups fetched page by page
 * from the client; search mode shows suggested and other groups. onSetupView builds the client,
 * the join helper and the adapter for the mode, then requests data, and the public setter and
 * callback methods route each returned list to the active adapter. In the dashboard, page 1
 * replaces the friends list, later pages are merged, and an empty page stops paging. Exit, mute,
 * tap and join actions come back from the adapters as listener calls.
 */
package com.dravaria.bizz.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.ZalderioFlyClient;
import com.talvotra.model.Vcard;
import com.talvotra.utils.Constants;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseFragment;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.group.presenters.RecentGroupsPresenter;
import com.dravaria.bizz.group.views.IRecentGroupsView;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.utils.Utils;

import java.util.ArrayList;

/**
 * <p>
 * {@link GroupsFragment} is an fragment which displays the group list of the logged in user.</p>
 *
 */
public class GroupsFragment extends BaseFragment<IRecentGroupsView, RecentGroupsPresenter>
        implements IRecentGroupsView,
        GroupsAdapter.GroupOptionListener, FriendsGroupVH.JoinOpenGroup, OpenGroupHelper.JoinOpenGroupCallback{

    GroupsAdapter mGroupsAdapter;
    RecyclerView mGroupsRV;
    /**
     * Compared with group ids in the exit and removal callbacks, and reset to empty after an exit
     * response is handled.
     */
    private String groupJid = "";
    private SearchGroupsAdapter mSearchGroupsAdapter;
    /**
     * Read in onSetupView to pick the adapter, so setMode has to run before that; the dashboard is
     * the default.
     */
    private int mMode = Mode.MODE_DASHBOARD;
    private LoadingProgressDialog progressDialog;
    private ZalderioFlyClient zalderioFlyClient;
    private OpenGroupHelper openGroupHelper;
    /**
     * Position of the friends-group card being joined, or -1 when no join is pending.
     */
    private int selectedJoinGroupPosition = -1;
    private ArrayList<Group> myGroups = new ArrayList<>();
    /**
     * In dashboard mode, the latest friends-group page received; in search mode, the suggested
     * groups, which initGroupsView hands to the search adapter.
     */
    private ArrayList<Group> friendsGroups = new ArrayList<>();
    /**
     * Friends' groups received in search mode, shown as the search adapter's other groups.
     */
    private ArrayList<Group> othersGroups = new ArrayList<>();
    private int suggestedGroupsPageNo = 1;
    /**
     * Next friends page to request: getGroupsRequest resets it to 1, and checkAndProcessPageNo
     * advances it after each non-empty page.
     */
    private int friendsGroupsPageNo = 1;

    public GroupsFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment becomes visible; before onSetupView the client is null,
        // so getGroupsRequest does nothing.
        if(isVisibleToUser) {
            getGroupsRequest();
        }

    }

    private void getGroupsRequest() {
        if(zalderioFlyClient!=null){
            if(mMode==Mode.MODE_SEARCH){
                getSuggestedGroup();
            }else if(mMode==Mode.MODE_DASHBOARD){
                mPresenter.loadGroups();
                // Resetting to page 1 makes the response replace the friends list instead of being
                // merged into it.
                friendsGroupsPageNo = 1;
                loadFriendsGroups();
            }
        }
    }

    private void loadFriendsGroups() {
        zalderioFlyClient.getGroupManager().getFriendsGroups("",friendsGroupsPageNo);
    }

    /**
     * Restricts setMode to these two values.
     */
    @IntDef({Mode.MODE_DASHBOARD, Mode.MODE_SEARCH})
    public @interface Mode {
        int MODE_DASHBOARD = 4081;
        int MODE_SEARCH = 4082;
    }


    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_groups;
    }

    @Override
    protected void onSetupView(Bundle savedInstanceState) {
        mGroupsRV = findViewById(R.id.rv_groups);
        mGroupsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressDialog = new LoadingProgressDialog(getActivity(), getActivity().getResources().getColor(R.color.white));
        // Creating the client here is what lets getGroupsRequest run from now on.
        zalderioFlyClient = new ZalderioFlyClient();
        openGroupHelper= new OpenGroupHelper(this);
        if (mMode == Mode.MODE_SEARCH) {
            mSearchGroupsAdapter = new SearchGroupsAdapter(getActivity(), null, this);
            mGroupsRV.setAdapter(mSearchGroupsAdapter);
        } else {
            // Anonymous subclass, so that paging is attached to the nested adapter once the
            // container row has one.
            mGroupsAdapter = new GroupsAdapter(getActivity(), null, this) {
                @Override
                public void onFriendsGroupsAdapterReady(FriendsGroupsAdapter adapter) {
                    super.onFriendsGroupsAdapterReady(adapter);
                    setUpPaginationForFriendsGroups(adapter);
                }
            };
            mGroupsRV.setAdapter(mGroupsAdapter);
        }
        mPresenter.initViews();
        // In dashboard mode loadGroups is requested here and again inside getGroupsRequest below.
        if (mMode == Mode.MODE_DASHBOARD) {
            mPresenter.loadGroups();
        }

        getGroupsRequest();
    }

    private void setUpPaginationForFriendsGroups(FriendsGroupsAdapter adapter) {
        if (adapter != null) {
            adapter.enablePagination();
            // Paging starts at index 1 with two pages; checkAndProcessPageNo raises the total
            // after each non-empty page and disables paging on an empty one.
            adapter.setTotalPages(2);
            adapter.setPaginationIndex(1);
            adapter.setPaginationThreshold(7);
            // Each load asks for friendsGroupsPageNo, not the page number passed in, and nothing
            // is fetched outside dashboard mode.
            adapter.setPaginationListener((page) -> {
                if (mMode == Mode.MODE_DASHBOARD) {
                    loadFriendsGroups();
                }
                return true;
            });
        }
    }

    @Override
    protected RecentGroupsPresenter initPresenter() {
        return new RecentGroupsPresenter();
    }

    @Override
    public void setupGroups(ArrayList<Group> myGroups) {
        // Results that arrive after the fragment is detached are ignored.
        if (getActivity() == null) return;
        this.myGroups=myGroups;
        initGroupsView();
    }

    private void initGroupsView() {
        if (mMode == Mode.MODE_DASHBOARD) {
            mGroupsAdapter.setFriendsGroups(friendsGroups);
            mGroupsAdapter.setMyGroups(myGroups);
            // Set after the data, so it only reaches MyGroupsVH holders created after this call.
            mGroupsAdapter.setGroupOptionsListener(this);
        } else {
            mSearchGroupsAdapter.setSuggestedGroups(friendsGroups);
            mSearchGroupsAdapter.setOtherGroups(othersGroups);
            mSearchGroupsAdapter.setGroupOptionsListener(this);
        }
    }

    @Override
    public void onExitRemoveMucGroup(String mJId, boolean isRemoveFailed) {
        // The progress is dismissed whether or not the removal failed; the row is removed only on
        // success.
        progressDialog.dismiss();
        if (!isRemoveFailed) {
            mGroupsAdapter.removeGroup(mJId);
        }
    }

    @Override
    public void onExitGroup(final Group group) {
        if (mMode == Mode.MODE_DASHBOARD) {
            // Asks for confirmation first: only the positive button leads to the exit, and the
            // dialog is dismissed for either button.
            Utils.promptUser(getActivity(), ResourceHelper.getString(R.string.title_leave_group), ResourceHelper.getString(R.string.prompt_leave_group_message), ResourceHelper.getString(R.string.action_leave), ResourceHelper.getString(R.string.action_cancel), (dialog, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    handleExitGroup(group);
                }
                dialog.dismiss();
            });
        }
    }

    public void getSuggestedGroup() {
        if (zalderioFlyClient != null) {

            // Search mode fetches the current suggested page and the current friends page
            // together.
            zalderioFlyClient.getGroupManager().getSuggestedGroups("", suggestedGroupsPageNo, "0");
            zalderioFlyClient.getGroupManager().getFriendsGroups("",friendsGroupsPageNo);
        }
    }

    private void handleExitGroup(Group group) {
        // Offline, only a toast is shown and no progress dialog opens; online, the progress stays
        // up until an exit or removal callback dismisses it.
        if (AppController.isNetConnected(getActivity())) {
            progressDialog.showProgress();
            Vcard vCard = CfDatabaseManager.VCARD.getVcard(group.getId());
            mPresenter.exitFromGroup(vCard);
        } else {
            CustomToast.show(getContext(), getActivity().getString(R.string.msg_no_internet));
        }
    }

    @Override
    public void onMuteGroup(Group group) {
        if (mMode == Mode.MODE_DASHBOARD) {
            // The presenter changes the mute state, and the row is then redrawn from its Group
            // object.
            mPresenter.muteOrUnmute(group);
            mGroupsAdapter.updateGroup(group.getId());
        }
    }

    @Override
    public void onGroupItemClicked(Group group) {
        // A null id becomes an empty string before it is put in the intent.
        String jid = com.talvotra.utils.Utils.returnEmptyStringIfNull(group.getId());
        startActivity(new Intent(getActivity(), ChatViewActivity.class)
                .putExtra("jid", jid)
                .putExtra("message_id", "")
                .putExtra("chat_type", "groupchat"));
        // The host activity is finished, so going back from the chat does not return to this list.
        getActivity().finish();
    }

    public void onGroupUserExit(boolean isError, String jid, String groupJid) {
        progressDialog.dismiss();
        // Only reacts to the exit this fragment started. The flag is the exit response's error
        // flag, as in onGroupParticipantsExitResponse. The jid argument is shown as the toast
        // text.
        if (!isError && groupJid.equals(this.groupJid)) {
            CustomToast.show(getContext(), jid);
            mGroupsAdapter.removeGroup(groupJid);
            this.groupJid = "";
        } else if (groupJid.equals(this.groupJid)) {
            CustomToast.show(getContext(), jid);
            this.groupJid = "";
        }
    }

    public void onUserRemovedFromGroup(String jid) {
        // The progress dialog is closed only for the tracked group, but the row is removed for any
        // id.
        if (jid.equals(groupJid)) {
            progressDialog.dismiss();
        }
        mGroupsAdapter.removeGroup(jid);
    }

    public void setFriendsGroups(ArrayList<Group> friendsGroupsList) {
        // In search mode friends' groups are shown as other groups; in dashboard mode page 1
        // replaces the adapter's list and later pages are merged.
        if(mMode==Mode.MODE_SEARCH) {
            this.othersGroups=friendsGroupsList;
            mSearchGroupsAdapter.setOtherGroups(friendsGroupsList);
        }else if(mMode==Mode.MODE_DASHBOARD) {
            friendsGroups = friendsGroupsList;
            if (friendsGroupsPageNo == 1) {
                mGroupsAdapter.clearFriendsGroups();
                mGroupsAdapter.setFriendsGroups(friendsGroupsList);
            } else {
                mGroupsAdapter.addFriendsGroups(friendsGroupsList);
            }
            checkAndProcessPageNo(friendsGroupsList);
        }
    }

    /**
     * Example: page 1 returns 10 groups, so the page becomes 2 and the nested adapter's total
     * pages becomes 2; if page 2 then returns an empty or null list, paging is disabled and the
     * page stays 2. This relies on the container row having been created.
     */
    private void checkAndProcessPageNo(ArrayList<Group> friendsGroupsList) {
        if (friendsGroupsList != null && !friendsGroupsList.isEmpty()) {
            friendsGroupsPageNo++;
            mGroupsAdapter.getFriendsGroupsAdapter().updateTotalPages(friendsGroupsPageNo);
            Logger.e("Incrementing pagination " + friendsGroupsPageNo);
        } else {
            Logger.e("Stopping pagination");
            mGroupsAdapter.getFriendsGroupsAdapter().disablePagination();
        }
    }

    public void setOthersGroup(ArrayList<Group> otherGroupsList) {
        if (mSearchGroupsAdapter != null) {
            mSearchGroupsAdapter.setOtherGroups(otherGroupsList);
        }
    }

    /**
     * Reloads only the user's own groups, not friends' groups.
     */
    public void updateAdapter() {
        mPresenter.loadGroups();
    }


    public void setSuggestedGroups(ArrayList<Group> friendsGroupsList) {
        // Ignored outside search mode; the list is also kept in friendsGroups, which
        // initGroupsView passes on as the suggested groups.
        if(mSearchGroupsAdapter!=null&&mMode==Mode.MODE_SEARCH) {
            this.friendsGroups = friendsGroupsList;
            mSearchGroupsAdapter.setSuggestedGroups(friendsGroupsList);

        }

    }

    /**
     * <p>Invoke this method to refresh group item in adapter by group JID.</p>
     *
     * @param id - Group JID.
     */
    public void refreshGroup(String id) {
        mGroupsAdapter.updateGroup(id);
    }

    /**
     * <p>Mute/Unmute group with specified JID and reflect in UI.</p>
     *
     * @param jid    - Group JID.
     * @param isMute - Boolean for mute status.
     */
    public void muteUnmuteOnUI(String jid, boolean isMute) {
        mGroupsAdapter.updateMuteStatus(jid, isMute);
    }

    public void setMode(@Mode int mode) {
        // Must be called before onSetupView, which reads the mode to choose the adapter.
        mMode = mode;
    }

    @Override
    public void onJoinOpenGroup(String groupId, int position) {
        selectedJoinGroupPosition=position;
        showLoading();
        // The open-group host suffix is appended to the bare group id before joining.
        openGroupHelper.joinOpenGroup(groupId+Constants.getOpenSecureGroupHost());
    }

    @Override
    public void onJoinGroupSuccess() {
        // The joined card is removed by its saved position, and then both lists are requested
        // again.
        if(mGroupsAdapter!=null && selectedJoinGroupPosition!=-1){
            mGroupsAdapter.removeOpenGroupOnJoined(selectedJoinGroupPosition);
        }
        selectedJoinGroupPosition=-1;
        getGroupsRequest();
        hideLoading();
        showToast(getString(R.string.msg_joined_success));
    }

    @Override
    public void onJoinGroupFailure() {
        hideLoading();
        showToast("Server error, kindly try again later");
    }

    public void groupRequestRejected(String groupId) {
        // Routed to the search adapter in search mode, otherwise to the dashboard adapter if one
        // exists.
        if(mSearchGroupsAdapter!=null && mMode==Mode.MODE_SEARCH){
            mSearchGroupsAdapter.groupRequestRejected(groupId);
        }
        else if(mGroupsAdapter!=null) {
            mGroupsAdapter.groupRequestRejected(groupId);
        }
    }
}
