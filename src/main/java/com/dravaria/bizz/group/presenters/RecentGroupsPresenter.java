package com.dravaria.bizz.group.presenters;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.lib.contacts.CfRoster;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Roster;
import com.talvotra.model.Vcard;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.base.BaseCallback;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.BaseResponse;
import com.dravaria.bizz.base.models.Error;
import com.dravaria.bizz.group.models.Group;
import com.dravaria.bizz.group.views.IRecentGroupsView;
import com.dravaria.bizz.helper.TaskStateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Presenter for recent groups fragment.
 */
public class RecentGroupsPresenter extends BasePresenter<IRecentGroupsView> {

    /**
     * Identifier for removing exit muc room task.
     */
    private static final int REMOVE_EXIT_MUC_ROOM = 8;

    /**
     * JID of the MUC group being exited.
     */
    private String mucGroupJid;

    /**
     * Perform initial loading task here.
     */
    @Override
    public void initViews() {
        // Nothing to do here.
    }

    /**
     * Load the group list from the local database.
     */
    public void loadGroups() {
        new GroupsLoader() {
            // An anonymous subclass delivers results through runIfViewAttached, so a detached view
            // gets nothing.
            @Override
            protected void onGroupsLoaded(ArrayList<Group> result) {
                runIfViewAttached(() -> getView().setupGroups(result));
            }
        }.execute();
    }

    /**
     * Represents the loader to run the group list fetching. This is represented with database
     * operation inside and hence it is with static class.
     */
    private abstract static class GroupsLoader extends AsyncTask<Void, Void, ArrayList<Group>> {

        /**
         * Background task to load groups.
         *
         * @param params Parameters to run the task with.
         * @return Result containing groups.
         */
        @Override
        protected ArrayList<Group> doInBackground(Void... params) {
            List<Roster> contacts = CfDatabaseManager.ROSTER.getGroupRosters();
            ArrayList<Group> groups = new ArrayList<>();
            for (Roster contact : contacts) {
                // Rosters without a vcard are skipped.
                if (contact.getVcard() != null) {
                    Group group = new Group();
                    // Nulls become empty strings, and the status is empty when there is no user
                    // info.
                    group.setGroupName(com.dravaria.bizz.dashboard.utils.Utils.returnEmptyStringIfNull(contact.getVcard().getNickName()));
                    group.setGroupStatus(contact.getVcard().getUserInfo() != null ?
                            com.dravaria.bizz.dashboard.utils.Utils.returnEmptyStringIfNull(contact.getVcard().getUserInfo().getStatus()) : "");
                    group.setId(contact.getJid());
                    group.setGroupType(contact.getVcard().getGroupType());
                    group.setImageUrl(contact.getVcard().getImage());
                    // A null mute flag counts as muted.
                    group.setIsMuted((contact.getIsMute() == null) || contact.getIsMute());
                    // Runs one database count per group on the background thread.
                    group.setTotalPeople(CfDatabaseManager.GROUP_USER.getGroupMembersCount(group.getId()));
                    groups.add(group);
                }
            }
            return groups;
        }

        /**
         * Invoked after {@link #doInBackground(Void...)} is finished. The result is passed to
         * {@link #onGroupsLoaded(ArrayList)} for further UI operations.
         *
         * @param result The result
         */
        @Override
        protected void onPostExecute(ArrayList<Group> result) {
            super.onPostExecute(result);
            onGroupsLoaded(result);
        }

        protected abstract void onGroupsLoaded(ArrayList<Group> result);
    }

    /**
     * The method called to exit group chat from recent group
     *
     * @param vcard vCard.
     */
    public void exitFromGroup(Vcard vcard) {
        if (AppController.isNetConnected(AppController.getAppContext())) {
            CfGroup cfGroup = new CfGroup();
            GroupUser groupUser = CfDatabaseManager.GROUP_USER.getGroupUser(vcard.getJid(),
                    SharedPreferenceManager.instance.getUserJidFromPreference());
            // Type "0" groups exit through CfGroup alone; types "1" and "2" also call the REST
            // API.
            if (vcard.getGroupType().equals("0")) {
                // A null group user, or affiliation "a" or "o", takes the admin exit path.
                if (groupUser != null && !("a".equals(groupUser.getAffiliation())) && !("o".equals(groupUser.getAffiliation()))) {
                    cfGroup.userExitFromGroup(vcard.getJid());
                } else {
                    cfGroup.adminExitFromGroup(vcard.getJid());
                }
            } else if (vcard.getGroupType().equals("2") || vcard.getGroupType().equals("1")) {
                // Remembered so the callback can delete the local membership for this group.
                mucGroupJid = vcard.getJid();
                TaskStateHelper.addTask(REMOVE_EXIT_MUC_ROOM);
                // Owners ("o") destroy the room locally and on the server; others remove only
                // themselves.
                if (groupUser != null && ("o".equals(groupUser.getAffiliation()))) {
                    cfGroup.destroyMucGroup(vcard.getJid());
                    RetrofitHelper.getInstance().getAPI().destroyMucGroup(Utils.getIdFromJid(vcard.getJid()))
                            .enqueue(new GroupExitCallback(RetrofitHelper.getRetrofit()));
                } else {
                    RetrofitHelper.getInstance().getAPI().removeOrExitMucRoom
                            (Utils.getIdFromJid(vcard.getJid()),
                                    Utils.getIdFromJid(SharedPreferenceManager.instance.getUserJidFromPreference()))
                            .enqueue(new GroupExitCallback(RetrofitHelper.getRetrofit()));
                }
            } else {
                // Other group types report completion at once with an empty jid.
                getView().onExitRemoveMucGroup("", true);
            }
        }
    }

    /**
     * Call back for exit or remove muc group.
     */
    private class GroupExitCallback extends BaseCallback<BaseResponse> {

        /**
         * Creates callback for retrofit with the given retrofit.
         *
         * @param retrofit The retrofit which is used to handle failure.
         */
        GroupExitCallback(Retrofit retrofit) {
            super(retrofit);
        }

        @Override
        public void onResponse(@NonNull Call<BaseResponse> call, BaseResponse response) {
            if (!response.isError()) {
                // Local membership is deleted only while the exit flag is set, so it happens once.
                if (TaskStateHelper.hasTask(REMOVE_EXIT_MUC_ROOM)) {
                    TaskStateHelper.removeTask(REMOVE_EXIT_MUC_ROOM);
                    CfDatabaseManager.GROUP_USER.deleteGroupUser(mucGroupJid,
                            SharedPreferenceManager.instance.getUserJidFromPreference());
                    // These callbacks reach the view only while it is attached.
                    final String exitedJid = mucGroupJid;
                    runIfViewAttached(() -> getView().onExitRemoveMucGroup(exitedJid, false));
                    // Reset after notifying, so a later reply cannot reuse the jid.
                    mucGroupJid = "";
                }
            } else {
                TaskStateHelper.removeTask(REMOVE_EXIT_MUC_ROOM);
                runIfViewAttached(() -> {
                    getView().onExitRemoveMucGroup("", false);
                    getView().showToast(response.getMessage());
                });
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Error error) {
            TaskStateHelper.removeTask(REMOVE_EXIT_MUC_ROOM);
            // Failure reports an empty jid with true, like the unknown-type path.
            runIfViewAttached(() -> {
                getView().onExitRemoveMucGroup("", true);
                getView().showToast(error.getMessage());
            });
        }
    }

    /**
     * To mute/ un-mute group chat
     *
     * @param group The group to be muted/unmuted
     */
    public void muteOrUnmute(Group group) {
        // Toggled locally before it is saved, so the model and the store agree on the new state.
        group.setIsMuted(!group.isMuted());
        new CfRoster().updateUserMuteStatus(group.getId(), group.isMuted());
    }
}
