package com.talvotra.activities;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.talvotra.model.Message;
import com.talvotra.service.ChatService;
import com.talvotra.utils.ForegroundBackgroundListener;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.UserUtils;
import com.talvotra.utils.Utils;
import com.talvotra.v2.models.Profile;

/**
 * Base activity that dispatches the SDK broadcast callbacks to overridable hooks.
 *
 */
public abstract class CfBaseActivity extends AppCompatActivity {

    /**
     * Create an instance for Activity
     */
    protected Activity activity;

    /**
     * Create an instance for Context
     */
    protected Context context;

    /**
     * BroadcastReceiver object.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Observer registered once with the process lifecycle.
     */
    private static ForegroundBackgroundListener foregroundBackgroundListener;
    /**
     * To perform initializations
     *
     * @param savedInstance bundle data
     */
    @Override
    protected void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        context = getApplicationContext();
        activity = this;
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        if (foregroundBackgroundListener == null) {
            foregroundBackgroundListener = new ForegroundBackgroundListener(context);
            lifecycleOwner.getLifecycle().addObserver(foregroundBackgroundListener);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                handleBroadcastActions(intent);
            }
        };
    }

    /**
     * Starts the login service when the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.startLoginService();
    }

    /**
     * Method to perform the action of the intent received.
     *
     * @param intent intent
     */
    private void handleBroadcastActions(final Intent intent) {
        try {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.zalderio.login.callback":
                        handleLoggedIn();
                        break;
                    case "com.zalderio.connection.callback":
                        connectionSuccess();
                        break;
                    case "com.zalderio.contact.sync":
                        mobileNoSyncSuccess();
                        break;
                    case "com.zalderio.presence":
                        userPresenceChanged(intent);
                        break;
                    default:
                        handleRosterActions(action, intent);
                        break;
                }
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * It fires when Login Success.
     */
    protected void handleLoggedIn() {
        // Method implemented in subclass
    }
    /**
     * To handle roster actions
     *
     * @param action intent action
     *
     * @param intent intent
     */
    private void handleRosterActions(final String action, final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.roster.callback":
                    rosterCallback();
                    break;
                case "com.zalderio.getprofile.callback":
                    profileCallback(intent.getParcelableExtra("profile"));
                    break;
                case "com.zalderio.profile.callback":
                    onProfileUpdated(intent.getBooleanExtra("profile", false));
                    break;
                case "com.zalderio.updateprofile.callback":
                    onProfileUpdatedCallback();
                    break;
                default:
                    handleChatActions(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * To handle chat actions.
     *
     * @param action intent action
     *
     * @param intent intent
     */
    private void handleChatActions(final String action, final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.msgcallback":
                    onMessageReceived(Utils.getGSONInstance().
                            fromJson(intent.getStringExtra("message"), Message.class));
                    break;
                case "com.zalderio.media.load":
                    onUploadDownloadProgressChanged(intent.getStringExtra("message_id"));
                    break;
                case "com.zalderio.msgstatus":
                    onMsgStatusUpdated(intent.getStringExtra("message_id"));
                    break;
                case "com.contusfly.service.action.mediadownloadcallback":
                    updateMediaStatus(intent);
                    break;
                default:
                    handleUserActivityActions(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * To handle user activity (user presence)
     *
     * @param action intent action
     *
     * @param intent intent
     */
    private void handleUserActivityActions(final String action, final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.compose.result":
                    setTypingStatus(intent.getStringExtra("username"), intent.
                            getStringExtra("group_id"), intent.getStringExtra("Composing"));
                    break;
                case "com.zalderio.lastactivity":
                    setAvailability(intent.getLongExtra("lastseen", 0));
                    break;
                case "jabber:iq:user_activities":
                    showUserAccountStatus();
                    break;
                case "com.zalderio.connection.failed.called":
                    connectionFailed(intent.getStringExtra("message"));
                    break;
                case "com.zalderio.connection.not_authorized.called":
                    connectionNotAuthorized();
                    break;
                default:
                    handleGroupActions(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Method to handle connection not authorized.
     */
    protected void connectionNotAuthorized() {
        stopService(new Intent(this, ChatService.class));
        UserUtils.clearUserData();
    }

    /**
     * When xmpp connection has Failed
     *
     * @param error error message
     */
    protected void connectionFailed(final String error) {
        // Method implemented in subclass
    }

    /**
     * It fires while re-establishing Connection.
     */
    protected void connectionSuccess() {
        // Method implemented in subclass
    }

    /**
     * It fires when the contact sync broadcast is received.
     */
    protected void mobileNoSyncSuccess() {
        // Method implemented in subclass
    }

    /**
     * To handle roster update
     */
    protected void rosterCallback() {
        // Method implemented in subclass
    }

    /**
     * To update UI after fetching profile
     *
     * @param profileDetails - profile object
     */
    protected void profileCallback(final Profile profileDetails) {
        // Method implemented in subclass
    }

    /**
     * To broadcast updated profile info
     */
    protected void onProfileUpdatedCallback() {
        // Method implemented in subclass
    }

    /**
     * Sets the profile.
     *
     * @param flag flag to update profile in ui.
     */
    protected void onProfileUpdated(final boolean flag) {
        //method implemented in sub class
    }

    /**
     * Handle group actions.
     *
     * @param action intent action
     *
     * @param intent intent
     */
    private void handleGroupActions(final String action, final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.create.group.callback":
                    onGroupCreated(intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.update.group.callback":
                    onGroupUpdated(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.add.participant.callback":
                    onGroupParticipantsAdded(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.remove.participant.callback":
                    onGroupParticipantsRemoved(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.response.friends.group":
                    onFriendsGroupResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("friends_group_vcard"));
                    break;
                case "com.zalderio.response.friend.group":
                    onFriendGroupResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("friends_group_vcard"),
                            intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.response.friend.common.group":
                    onFriendCommonGroupResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("friends_group_vcard"),
                            intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.response.suggested.group":
                    onSuggestedGroupsResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("suggested_group_vcard"));
                    break;
                case "com.zalderio.response.suggested.around.group":
                    onSuggestedAroundGroupsResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("suggested_group_vcard"));
                    break;
                case "com.zalderio.response.join.group":
                    onJoinGroupResponse(intent.getBooleanExtra("error", false));
                    break;
                case "com.zalderio.response.remove.group.request":
                    onResponseRemoveGroupRequest(intent.getBooleanExtra("error", false));
                    break;
                case "com.zalderio.response.get.group.request":
                    onResponseGroupRequest(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("requested_users_vcard"));
                    break;
                case "com.zalderio.group.accepted.callback":
                    onGroupRequestAccepted(intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.group.rejected.callback":
                    onGroupRequestRejected(intent.getStringExtra("group_id"));
                    break;
                default:
                    handleGroupOtherActions(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Called when group requests accepted
     *
     * @param groupId group jid
     */
    protected void onGroupRequestAccepted(final String groupId) {
        //method implemented in sub class
    }

    /**
     * Called when group requests rejected
     *
     * @param groupId group jid
     */
    protected void onGroupRequestRejected(final String groupId) {
        //method implemented in sub class
    }

    /**
     * On get group request response.
     *
     * @param restResult true if error, else false.
     */
    protected void onResponseGroupRequest(final boolean restResult, final String requestedUsersVcard) {
        // Method implemented in subclass
    }

    /**
     * On remove group request response.
     *
     * @param restResult true if error, else false.
     */
    protected void onResponseRemoveGroupRequest(final boolean restResult) {
        // Method implemented in subclass
    }

    /**
     * On join group response.
     *
     * @param restResult true if error, else false.
     */
    protected void onJoinGroupResponse(final boolean restResult) {
        // Method implemented in subclass
    }

    /**
     * On friends group response.
     *
     * @param restResult true if error, else false.
     */
    protected void onFriendsGroupResponse(final boolean restResult, final String vCardIn) {
        // Method implemented in subclass
    }

    /**
     * On friend group response.
     *
     * @param restResult true if error, else false.
     */
    protected void onFriendGroupResponse(final boolean restResult, final String vCardIn, final String userJid) {
        // Method implemented in subclass
    }

    /**
     * On friend common group response.
     *
     * @param restResult true if error, else false.
     */
    protected void onFriendCommonGroupResponse(final boolean restResult, final String vCardIn, final String userJid) {
        // Method implemented in subclass
    }

    /**
     * On suggested groups response.
     *
     * @param restResult true if error, else false.
     */
    protected void onSuggestedGroupsResponse(final boolean restResult, final String vCardIn) {
        // Method implemented in subclass
    }

    /**
     * On suggested around groups response.
     *
     * @param restResult true if error, else false.
     */
    protected void onSuggestedAroundGroupsResponse(final boolean restResult, final String vCardIn) {
        // Method implemented in subclass
    }

    /**
     * Called when group update notification received.
     *
     * @param groupJid group jid
     */
    protected void onGroupUpdatedResponse(final String groupJid) {
        // Method implemented in subclass
    }

    /**
     * Method to perform notify for make admin.
     *
     * @param error     true if error, else false.
     * @param errorMsg  error message.
     * @param groupJid  group jid.
     * @param userJid   user jid.
     */
    protected void onGroupMakeAdminResponse(final boolean error, final String errorMsg, final String groupJid, final String userJid) {
        // Method implemented in subclass
    }

    /**
     * Method to perform notify for revoke admin.
     *
     * @param error     true if error, else false.
     * @param errorMsg  error message.
     * @param groupJid  group jid.
     * @param userJid   user jid.
     */
    protected void onGroupRevokeAdminResponse(final boolean error, final String errorMsg, final String groupJid, final String userJid) {
        // Method implemented in subclass
    }

    /**
     * Method to perform notify for remove admin.
     *
     * @param error     true if error, else false.
     * @param errorMsg  error message.
     * @param groupJid  group jid.
     */
    protected void onGroupRemoveAdminResponse(final boolean error, final String errorMsg, final String groupJid) {
        // Method implemented in subclass
    }

    /**
     * Handle group extra actions.
     *
     * @param action intent action
     *
     * @param intent intent
     */
    private void handleGroupOtherActions(final String action, final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.get.participants.callback":
                    onGetGroupParticipants(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.new.users.add.callback":
                    onGroupNewUserCallBack(intent);
                    break;
                case "com.zalderio.remove.user.removed.callback":
                    if(intent.getStringExtra("message") != null &&
                            !TextUtils.isEmpty(intent.getStringExtra("message")))
                        onGroupNotificationMessage(Utils.getGSONInstance().fromJson(intent.getStringExtra("message"),
                            Message.class));
                    onGroupUserRemoved(intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.group_membership_check.callback":
                    if (!TextUtils.isEmpty(intent.getStringExtra("message"))) {
                        String chatJson = intent.getStringExtra("message");
                        onGroupMembershipCheckCallback(intent.getStringExtra("group_id"), chatJson);
                    }
                    break;
                case "com.zalderio.exit.participant.callback":
                    onGroupParticipantsExitResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                default:
                    handleGroupCallback(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Handles the new users added callback.
     *
     * @param intent intent
     */
    private void onGroupNewUserCallBack(final Intent intent) {
        onGroupNotificationMessage(Utils.getGSONInstance().fromJson(intent.getStringExtra("message"),
                Message.class));
        onGroupNewUserAdded(intent.getStringExtra("group_id"), intent.getStringExtra("user_jid"));
    }

    /**
     * Handle group actions.
     *
     * @param action intent received
     *
     * @param intent intent
     */
    private void handleGroupCallback(final String action, final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.group.profile.updated":
                    onGroupNotificationMessage(Utils.getGSONInstance().
                            fromJson(intent.getStringExtra("message"), Message.class));
                    onGroupUpdatedResponse(intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.group.admin.changed":
                    onGroupNotificationMessage(Utils.getGSONInstance().
                            fromJson(intent.getStringExtra("message"), Message.class));
                    onGroupAdminChanged(intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.make.admin.callback":
                    onGroupMakeAdminResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"),
                            intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.revoke.admin.callback":
                    onGroupRevokeAdminResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"),
                            intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.remove.admin.callback":
                    onGroupRemoveAdminResponse(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.secure.group.create.callback":
                    onSecureGroupCreated(intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.secure.group.create.error":
                    onSecureGroupCreationError(intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.secure.group.profile.update.callback":
                    onSecureGroupProfileUpdated(intent.getStringExtra("group_id"),
                            intent.getBooleanExtra("profile", false));
                    break;
                case "com.zalderio.remove.muc.participant.callback":
                    onMucUserRemoved(intent.getStringExtra("group_id"),
                        intent.getStringExtra("user_jid"));
                    break;
                default:
                    handleBroadcastActions(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Notify of members left the group successfully.
     *
     * @param error   true if error, else false.
     * @param errorMsg error message.
     * @param groupId  group jid.
     */
    protected void onGroupParticipantsExitResponse(final boolean error, final String errorMsg, final String groupId) {
        //method implemented in sub class
    }

    /**
     * will notify if members being added into the group successfully.
     *
     * @param error   true if error, else false.
     * @param errorMsg error message.
     * @param groupId  group jid.
     */
    protected void onGroupParticipantsAdded(final boolean error, final String errorMsg, final String groupId) {
        //method implemented in sub class
    }

    /**
     * will notify if new members being added into the group successfully.
     *
     * @param groupId  group jid.
     * @param userJid  users jid.
     */
    protected void onGroupNewUserAdded(final String groupId, final String userJid) {
        //method implemented in sub class
    }

    /**
     * Notify of members removed from the group successfully.
     *
     * @param error   true if error, else false.
     * @param errorMsg error message.
     * @param groupId  group jid.
     */
    protected void onGroupParticipantsRemoved(final boolean error, final String errorMsg, final String groupId) {
        //method implemented in sub class
    }

    /**
     * Notify when the group admin changed.
     *
     * @param groupJid groupjid.
     */
    protected void onGroupAdminChanged(final String groupJid) {
        //method implemented in sub class
    }

    /**
     * Removes the MUC user.
     *
     * @param groupId the group jid.
     * @param userId the user jid.
     */
    protected void onMucUserRemoved(final String groupId, final String userId) {
        //method implemented in sub class
    }

    /**
     * User was removed from group.
     *
     * @param groupId groupjid.
     */
    protected void onGroupUserRemoved(final String groupId) {
        //method implemented in sub class
    }

    /**
     * Group notification message.
     *
     * @param messageObject message object.
     */
    protected void onGroupNotificationMessage(final Message messageObject) {
        //method implemented in sub class
    }

    /**
     * Secure group creation error
     *
     * @param groupJid groupjid.
     */
    protected void onSecureGroupCreationError(final String groupJid) {
        //method implemented in sub class
    }

    /**
     * Called when request to update profile of a secure group.
     *
     * @param fileName group jid
     */
    protected void onSecureGroupProfileUpdated(final String fileName, final boolean isUpdated) {
        //method implemented in sub class
    }

    /**
     * Called when secure group created successfully.
     *
     * @param groupJid groupjid.
     */
    protected void onSecureGroupCreated(final String groupJid) {
        //method implemented in sub class
    }

    /**
     * Called when group is created successfully.
     *
     * @param groupJid groupjid.
     */
    protected void onGroupCreated(final String groupJid) {
        //method implemented in sub class
    }

    /**
     * Get all group participants.
     *
     * @param groupId   group jid.
     * @param updateUI  true if error, else false.
     */
    protected void onGetGroupParticipants(final boolean updateUI, final String groupId) {
        // Method implemented in subclass
    }

    /**
     * Group membership check.
     *
     * @param groupId  group id.
     * @param response response message.
     */
    protected void onGroupMembershipCheckCallback(final String groupId, final String response) {
        // Method implemented in subclass
    }

    /**
     * Called when group is updated successfully.
     *
     * @param error   true of error, else false.
     * @param errorMsg error message.
     * @param groupId  group jid.
     */
    protected void onGroupUpdated(final boolean error, final String errorMsg, final String groupId) {
        //method implemented in sub class
    }

    /**
     * Handle broad cast actions.
     *
     * @param action intent received
     *
     * @param intent intent
     */
    private void handleBroadcastActions(final String action, final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.create.broadcast.callback":
                    onBroadcastCreated(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.add.users.callback":
                    onBroadcastUserAdded(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.remove.users.callback":
                    onBroadcastUserRemoved(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.update.broadcast.name.callback":
                    onBroadcastNameUpdated(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.delete.broadcast.callback":
                    onBroadcastDeleted(intent.getBooleanExtra("error", false),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("group_id"));
                    break;
                default:
                    handleWebChatBlockCallback(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Callback method for creating a new broadcast.
     *
     * @param error true if error, else false.
     * @param errorMsg error msg
     * @param broadcastId broadcast id.
     */
    protected void onBroadcastCreated(final boolean error, final String errorMsg, final String broadcastId) {
        //method implemented in sub class
    }

    /**
     * Callback method for adding a users to the broadcast.
     *
     * @param error true if error, else false.
     * @param errorMsg error msg
     * @param broadcastId broadcast id.
     */
    protected void onBroadcastUserAdded(final boolean error, final String errorMsg, final String broadcastId) {
        //method implemented in sub class
    }

    /**
     * Callback method for removing a users from the broadcast.
     *
     * @param error true if error, else false.
     * @param errorMsg error msg
     * @param broadcastId broadcast id.
     */
    protected void onBroadcastUserRemoved(final boolean error, final String errorMsg, final String broadcastId) {
        //method implemented in sub class
    }

    /**
     * Callback method for updating a broadcast name.
     *
     * @param error true if error, else false.
     * @param errorMsg error msg
     * @param broadcastId broadcast id.
     */
    protected void onBroadcastNameUpdated(final boolean error, final String errorMsg, final String broadcastId) {
        //method implemented in sub class
    }

    /**
     * Callback method for deleting a broadcast.
     *
     * @param error true if error, else false.
     * @param errorMsg error msg
     * @param broadcastId broadcast id.
     */
    protected void onBroadcastDeleted(final boolean error, final String errorMsg, final String broadcastId) {
        //method implemented in sub class
    }

    /**
     * Handle WebChat  and block callbacks.
     *
     * @param action intent received
     *
     * @param intent intent
     */
    private void handleWebChatBlockCallback(final String action, final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.block.contact.list.callback":
                    onBlockListCallBack(intent);
                    break;
                case "com.zalderio.change_web_chat_key.callback":
                    onWebChatPasswordChanged(intent.getBooleanExtra("error", false));
                    break;
                case "com.zalderio.clear.messages.callback":
                case "com.zalderio.clear.all.messages.callback":
                case "com.zalderio.delete.messages.callback":
                    onMessageRecalled(intent);
                    break;
                case "mute_update_callback":
                    onMuteUnmuteUpdated(intent.getStringExtra("roster_jid"),
                            intent.getBooleanExtra("is_mute", false));
                    break;
                case "com.zalderio.blocking.contact.list.callback":
                    onBlockedUserContactUpdated();
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Method to perform chat action callback.
     *
     * @param intent intent
     */
    protected void onBlockListCallBack(final Intent intent) {
        // Method implemented in subclass
    }

    /**
     * Fires when web chat password changed.
     *
     * @param flag true if error, else false.
     */
    protected void onWebChatPasswordChanged(final boolean flag) {
        // Method implemented in subclass
    }

    /**
     * Fires when any chat messages are cleared/deleted.
     *
     * @param jid user jid.
     */
    protected void onMessagesClearedOrDeleted(final String jid) {
        // Method implemented in subclass
    }

    /**
     * Fires when any chat messages are cleared/deleted.
     *
     * @param intent intent
     */
    protected void onMessageRecalled(final Intent intent) {
        // Method implemented in subclass
    }

    /**
     * Invoked when change in presence of any user.
     *
     * @param intent broadcast intent
     */
    protected void userPresenceChanged(final Intent intent) {
        // Method implemented in subclass
    }

    /**
     * Unregisters the broadcast receiver.
     */
    private void unRegisterLocalReceiver() {
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Performs activity related operations onStop.
     *
     */
    @Override
    protected void onStop() {
        super.onStop();
        unRegisterLocalReceiver();
    }

    /**
     * Calls when the activity is starts.
     *
     */
    @Override
    public void onStart() {
        super.onStart();
        registerBroadcast();
    }

    /**
     * Register the broadcast.
     *
     */
    private void registerBroadcast() {
        IntentFilter filter;
        filter = new IntentFilter("com.zalderio.login.callback");
        filter.addAction("com.zalderio.roster.callback");
        filter.addAction("com.zalderio.connection.callback");
        filter.addAction("com.zalderio.sync.callback");
        filter.addAction("com.zalderio.contact.sync");
        filter.addAction("com.zalderio.getprofile.callback");
        filter.addAction("com.zalderio.profile.callback");
        filter.addAction("com.zalderio.msgcallback");
        filter.addAction("com.zalderio.media.load");
        filter.addAction("com.zalderio.msgstatus");
        filter.addAction("com.contusfly.service.action.mediadownloadcallback");
        filter.addAction("com.zalderio.compose");
        filter.addAction("com.zalderio.compose.result");
        filter.addAction("com.zalderio.lastactivity");
        filter.addAction("com.zalderio.connection.failed.called");
        filter.addAction("com.zalderio.updateprofile.callback");
        filter.addAction("com.zalderio.presence");
        filter.addAction("com.zalderio.connection.not_authorized.called");
        filter.addAction("jabber:iq:user_activities");
        filter.addAction("com.zalderio.block.contact.list.callback");
        filter.addAction("com.zalderio.change_web_chat_key.callback");
        filter.addAction("com.zalderio.clear.messages.callback");
        filter.addAction("com.zalderio.delete.messages.callback");
        filter.addAction("com.zalderio.clear.all.messages.callback");
        filter.addAction("mute_update_callback");
        filter.addAction("com.zalderio.create.group.callback");
        filter.addAction("com.zalderio.update.group.callback");
        filter.addAction("com.zalderio.add.participant.callback");
        filter.addAction("com.zalderio.get.participants.callback");
        filter.addAction("com.zalderio.new.users.add.callback");
        filter.addAction("com.zalderio.remove.user.removed.callback");
        filter.addAction("com.zalderio.remove.participant.callback");
        filter.addAction("com.zalderio.exit.participant.callback");
        filter.addAction("com.zalderio.make.admin.callback");
        filter.addAction("com.zalderio.revoke.admin.callback");
        filter.addAction("com.zalderio.remove.admin.callback");
        filter.addAction("com.zalderio.group.profile.updated");
        filter.addAction("com.zalderio.group.admin.changed");
        filter.addAction("com.zalderio.secure.group.create.callback");
        filter.addAction("com.zalderio.secure.group.create.error");
        filter.addAction("com.zalderio.secure.group.profile.update.callback");
        filter.addAction("com.zalderio.response.friends.group");
        filter.addAction("com.zalderio.response.suggested.group");
        filter.addAction("com.zalderio.response.suggested.around.group");
        filter.addAction("com.zalderio.response.join.group");
        filter.addAction("com.zalderio.response.get.group.request");
        filter.addAction("com.zalderio.response.remove.group.request");
        filter.addAction("com.zalderio.group_membership_check.callback");
        filter.addAction("com.zalderio.response.friend.group");
        filter.addAction("com.zalderio.response.friend.common.group");
        filter.addAction("com.zalderio.remove.muc.participant.callback");
        filter.addAction("com.zalderio.blocking.contact.list.callback");
        filter.addAction("com.zalderio.group.rejected.callback");
        filter.addAction("com.zalderio.group.accepted.callback");
        filter.addAction("com.zalderio.create.broadcast.callback");
        filter.addAction("com.zalderio.add.users.callback");
        filter.addAction("com.zalderio.remove.users.callback");
        filter.addAction("com.zalderio.update.broadcast.name.callback");
        filter.addAction("com.zalderio.delete.broadcast.callback");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * To update UI UI when last seen state change
     *
     * @param lastSeen time (in millis)
     */
    protected void setAvailability(final long lastSeen) {
        // Method implemented in subclass
    }

    /**
     * To show typing status in local UI
     *
     * @param fromUsername - fromUsername id
     *
     * @param groupJid group jid
     *
     * @param isLoading composing state
     */
    protected void setTypingStatus(final String fromUsername, final String groupJid, final String isLoading) {
        // Method implemented in subclass
    }

    /**
     * To show account status to the user.
     */
    protected void showUserAccountStatus() {
        // Method implemented in subclass
    }

    /**
     * Called when the upload/download progress of a media message changes.
     */
    protected void onUploadDownloadProgressChanged(final String messageId) {
        // Method implemented in subclass
    }

    /**
     * Called when a message is received.
     */
    protected void onMessageReceived(final Message message) {
        // Method implemented in subclass
    }

    /**
     * To broadcast updated message status
     *
     * @param messageId Message id
     */
    protected void onMsgStatusUpdated(final String messageId) {
        // Method implemented in subclass
    }

    /**
     * To update the media download status
     *
     * @param intent Intent
     */
    protected void updateMediaStatus(final Intent intent) {
        // Method implemented in subclass
    }

    /**
     * Fires when the blocked contacts list is updated.
     */
    protected void onBlockedUserContactUpdated() {
        // Method implemented in subclass
    }

    /**
     * Called when when required updating the mute/unmute.
     *
     * @param userJid jid of the user.
     *
     * @param isMute is mute or unmute
     */
    protected void onMuteUnmuteUpdated(final String userJid, final boolean isMute) {
        // Method implemented in subclass
    }
}
