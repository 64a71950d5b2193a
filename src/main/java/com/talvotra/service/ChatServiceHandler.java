/*
 * Turns Intents, posted as Message objects to a Looper thread, into XMPP requests made through the
 * chat service and its controller. Each handler checks the action string against its own cases and
 * passes any unmatched action to the next handler: event, profile, user activity, group,
 * broadcast, then block. The first two levels gate on connection state. handleEvent needs a
 * connected socket, and handleProfileEvents also needs authentication; otherwise they call
 * loginConnection and drop the request. The only shared state is the iChatService reference, which
 * attach can replace. Each level catches and logs its own exceptions, so a failing request never
 * reaches the Looper.
 */
package com.talvotra.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvotra.R;
import com.talvotra.utils.Constants;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.v2.models.Call;
import com.talvotra.v2.models.Profile;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;

/**
 * Handle Xmpp connection.
 *
 */
public class ChatServiceHandler extends Handler implements IChatServiceHandler {
    /**
     * Every step reads the service, its connection and its controller through this field on each
     * use, so a service set by attach applies to all later messages.
     */
    private IChatService iChatService;

    /**
     * handleMessage runs on the thread that owns threadLooper, so every XMPP call below blocks
     * that thread and never the sender's thread.
     */
    public ChatServiceHandler(final Looper threadLooper, final IChatService iService) {
        super(threadLooper);
        iChatService = iService;
    }

    @Override
    public void handleMessage(final Message msg) {
        // The sender must put an Intent (or null) in msg.obj; any other type throws
        // ClassCastException here, before handleEvent's try block can catch it.
        final Intent intent = (Intent) msg.obj;
        handleEvent(intent);
    }

    /**
     * handle event.
     */
    private void handleEvent(final Intent intent) {
        // A null intent, or one with no action, is ignored without starting a login.
        if (intent == null) {
            return;
        }
        try {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            // When the socket is down, every action, whatever it is, only triggers
            // loginConnection; this handler does not keep the action to retry it later.
            if (iChatService.getXMPPConnection().isConnected()) {
                switch (action) {
                    // Login and reconnect take the same path, so a reconnect request on a live
                    // socket just calls loginConnection again.
                    case "com.zalderio.login":
                    case "com.zalderio.reconnect":
                        iChatService.loginConnection();
                        break;
                    case "com.zalderio.logout":
                        iChatService.getXMPPConnection().disconnect();
                        break;
                    // The username comes from stored preferences, not from the intent, so the
                    // confirmation always names the account saved on this device.
                    case "com.zalderio.register.confirmation":
                        String username = SharedPreferenceManager.instance.getStringFromPreference("username");
                        iChatService.getXMPPController().sendRegisterSuccess(iChatService.getXMPPConnection(), username);
                        break;
                    default:
                        // Reached only while connected; handleProfileEvents adds its own
                        // authentication check before any deeper handler runs.
                        handleProfileEvents(action, intent);
                        break;

                }
            } else {
                iChatService.loginConnection();
            }
        } catch (Exception exception) {
            // Logging here swallows the failure, so callers get no signal that a request was not
            // sent.
            LogMessage.e(exception);
        }
    }

    /**
     * Handle profile related events.
     */
    private void handleProfileEvents(final String action,
                                     final Intent intent) {
        try {
            // A socket that is connected but not yet authenticated also leads to loginConnection.
            // All actions handled by the deeper handlers pass through this check, so they are sent
            // only on an authenticated session.
            if (iChatService.getXMPPConnection().isConnected() && iChatService.getXMPPConnection().isAuthenticated()) {
                switch (action) {
                    case "com.zalderio.profile":
                        // A missing "profile" extra gives null, which is passed to updateProfile
                        // unchecked.
                        final Profile profile = intent.getParcelableExtra("profile");
                        iChatService.getXMPPController().updateProfile(iChatService.getXMPPConnection(), profile);
                        break;
                    case "com.zalderio.getroster":
                        // If is_contact_sync is absent, the roster is fetched as a plain request
                        // (false).
                        final boolean contactSync = intent.getBooleanExtra("is_contact_sync", false);
                        iChatService.getXMPPController().getRoster(iChatService.getXMPPConnection(), contactSync);
                        break;
                    case "com.zalderio.sendchat":
                        sendMessage(intent);
                        break;
                    case "com.zalderio.getprofile":
                        // Own and unknown-user profile requests share getProfile; they differ only
                        // in where the JID comes from: stored preferences here, the intent's
                        // roster_jid below.
                        final String myJid = SharedPreferenceManager.instance.getUserJidFromPreference();
                        iChatService.getXMPPController().getProfile(iChatService.getXMPPConnection(), myJid);
                        break; // Get my own profile
                    case "com.zalderio.unknown_vcard":
                        final String rosterJid = intent.getStringExtra("roster_jid");
                        iChatService.getXMPPController().getProfile(iChatService.getXMPPConnection(), rosterJid);
                        break; // Get unknown user profile details
                    default:
                        handleUserActivityEvents(action, intent);
                        break;
                }
            } else {
                iChatService.loginConnection();
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * @param intent - this contains user chat message entity bundle and sends chat message to Xmpp server.
     */
    private void sendMessage(final Intent intent) {
        // The message stays a JSON string; this handler does not parse it and passes it as is to
        // sendMessageToServer.
        final String jsonMessage = intent.getStringExtra("message");
        iChatService.sendMessageToServer(jsonMessage);
    }

    /**
     * @param action This used to handle user activity events.
     * @param intent - This contains user related data.
     */
    private void handleUserActivityEvents(final String action,
                                          final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.compose":
                    // The "username" extra is used as the room id, so for group chats it must
                    // carry the group id; chat_type picks the path in sendTypingStatus.
                    sendTypingStatus(intent.getStringExtra("username"), ChatState.composing,
                            intent.getStringExtra("chat_type"));
                    break;
                case "com.zalderio.compose.gone":
                    sendTypingStatus(intent.getStringExtra("username"), ChatState.gone,
                            intent.getStringExtra("chat_type"));
                    break;
                case "com.zalderio.lastactivity":
                    handleLastActivity(intent);
                    break;
                case "com.zalderio.lastseen":
                    sendLastSeenMode();
                    break;
                case "com.zalderio.sendseen":
                    // A seen receipt for one message id goes out as a one-to-one chat-type stanza
                    // to roster_jid, so this path covers only peer chats.
                    final String packetId = intent.getStringExtra("message_id");
                    final String toUser = intent.getStringExtra("roster_jid");
                    iChatService.getXMPPController().sendMessageReceipt(iChatService.getXMPPConnection(),
                            packetId, toUser, "seen", org.jivesoftware.smack.packet.Message.Type.chat);
                    break;
                default:
                    // Every action not listed above, including unknown ones, goes on to the group
                    // handler.
                    handleGroupEvents(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    private void sendLastSeenMode() {
        // The mode string comes straight from the stored boolean: true gives "1" and false gives
        // "0".
        final boolean isShowLastSeen = SharedPreferenceManager.instance.getBooleanFromPreference("hide_last_seen");
        String mode = "0";
        if (isShowLastSeen) {
            mode = "1";
        }
        //0-show lastseen, 1-hide lastseen
        iChatService.getXMPPController().sendLastSeenStatus(iChatService.getXMPPConnection(), mode);
    }

    /**
     * Get contact last seen.
     *
     * @param intent
     */
    private void handleLastActivity(final Intent intent) {
        try {
            // The username extra names the contact whose idle time is queried from the server.
            final LastActivity lastActivity = iChatService.getXMPPController().getLastActivity(iChatService.getXMPPConnection(),
                    intent.getStringExtra("username"));
            // A null result sends no broadcast, so listeners get no reply at all, not a zero
            // value.
            if (lastActivity != null) {
                setLastSeen(lastActivity.lastActivity);
            }
        } catch (SmackException.NotConnectedException exception) {
            LogMessage.e(exception);
            iChatService.loginConnection();
        }
    }

    /**
     * Sending typing status to a user or a group
     *
     * @param roomId String - user or group id to send typing status
     * @param type ChatState - typing state to send
     * @param chatType String - type of the chat
     */
    private void sendTypingStatus(final String roomId,
                                  final ChatState type,
                                  final String chatType) {
        if ("groupchat".equals(chatType) && !roomId.contains("@conference.")) {
            iChatService.getXMPPController().sendGroupTypingStatus(iChatService.getXMPPConnection(),
                    roomId, type);
        } else {
            iChatService.getXMPPController().setChatState(roomId, type, iChatService.getXMPPConnection());
        }
    }

    /**
     * Broadcasts the contact's last seen value
     *
     * @param seconds long - seconds since the contact's last activity
     */
    private void setLastSeen(final long seconds) {
        // The reply reuses the request's action string, so a receiver of this broadcast tells it
        // apart by the "lastseen" long extra.
        final Intent lastSeenIntent = new Intent("com.zalderio.lastactivity");
        lastSeenIntent.putExtra("lastseen", seconds);
        // The broadcast goes out through the service, so listeners get it on their own thread, not
        // on this handler's thread.
        iChatService.sendBroadcastIntent(lastSeenIntent);
    }

    /**
     * handle user group related functionalities.
     *
     * @param intent
     */
    private void handleGroupEvents(final String action,
                                   final Intent intent) {
        try {
            switch (action) {
                case "com.zalderio.create.group":
                    final String createGroup = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().createGroup(iChatService.getXMPPConnection(), createGroup);
                    break;
                case "com.zalderio.create.secure.group":
                    final String secureGroupId = intent.getStringExtra("group_id");
                    // A missing is_secure_group extra defaults to false; the value is passed as
                    // the isPublic argument.
                    final boolean isPublic = intent.getBooleanExtra("is_secure_group",false);
                    iChatService.getXMPPController().createSecureGroup(iChatService.getXMPPConnection(),secureGroupId,isPublic);
                    break;

                case "com.zalderio.join.open.secure.group":
                    final String openSecureGroupId = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().joinOpenSecureGroup(iChatService.getXMPPConnection(), openSecureGroupId);
                    break;
                case "com.zalderio.group.info.update":
                    final Profile groupInfo = intent.getParcelableExtra("group_profile");
                    iChatService.getXMPPController().setGroupInfo(iChatService.getXMPPConnection(), groupInfo);
                    break;
                case "com.zalderio.group.add.participants":
                    final String groupId = intent.getStringExtra("group_id");
                    // A missing user_list gives null, which is passed to addParticipant unchecked.
                    final ArrayList<String> userList = intent.getStringArrayListExtra("user_list");
                    iChatService.getXMPPController().addParticipant(iChatService.getXMPPConnection(), groupId, userList);
                    break;
                case "com.zalderio.group.remove.participant":
                    final String removeGroupId = intent.getStringExtra("group_id");
                    final String removeJid = intent.getStringExtra("user_jid");
                    // The admin_remove_action string is passed through unread, so its meaning is
                    // set by the controller.
                    final String action_id = intent.getStringExtra("admin_remove_action");
                    iChatService.getXMPPController().removeParticipant(iChatService.getXMPPConnection(), removeGroupId, removeJid,action_id);
                    break;
                case "com.zalderio.group.exit.participant":
                    final String exitgroupid = intent.getStringExtra("group_id");
                    final String admin_exit_action = intent.getStringExtra("admin_exit_group");
                    iChatService.getXMPPController().exitParticipantFromGroup(iChatService.getXMPPConnection(), exitgroupid, admin_exit_action);
                    break;
                case "com.zalderio.group.make.admin":
                    iChatService.getXMPPController().makeAdmin(iChatService.getXMPPConnection(),
                            intent.getStringExtra("group_id"), intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.group.revoke.admin":
                    iChatService.getXMPPController().revokeAdmin(iChatService.getXMPPConnection(),
                            intent.getStringExtra("group_id"), intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.group.get.participants":
                    final String group_id = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().getParticipants(iChatService.getXMPPConnection(), group_id);
                    break;
                case "com.zalderio.get.groups":
                    // The groups domain is built by filling the sample_domain string resource with
                    // Constants.getGroupHost(), so that resource must hold a format placeholder,
                    // or the host is left out.
                    iChatService.getXMPPController().getGroups(iChatService.getXMPPConnection(),
                            String.format(iChatService.getChatService().getString(R.string.sample_domain),
                                    Constants.getGroupHost()));
                    break;
                case "com.zalderio.get.muc.groups":
                    iChatService.getXMPPController().getOpenSecureGroups(iChatService.getXMPPConnection());
                    break;
                case "com.zalderio.update.secure.open.group.profile":
                    iChatService.getXMPPController().updateSecureOpenProfile(
                            iChatService.getXMPPConnection(), (Profile) intent.getParcelableExtra("group_profile"));
                    break;
                case "com.zalderio.get.group.request":
                    String get_group_id = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().getSecureGroupRequest(iChatService.getXMPPConnection(),get_group_id);
                    break;
                case "com.zalderio.remove.group.request":
                    String removed_admin_jid = intent.getStringExtra(("user_jid"));
                    String secure_group_id_request = intent.getStringExtra("group_id");
                    // Argument order differs from the extras read above: group id first, then the
                    // user JID.
                    iChatService.getXMPPController().removeSecureGroupRequest(iChatService.getXMPPConnection(),secure_group_id_request,removed_admin_jid);
                    break;
                case "com.zalderio.grant.group.request":
                    String admin_jid = intent.getStringExtra(("user_jid"));
                    String secure_group_id = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().grandUserRequest(iChatService.getXMPPConnection(),secure_group_id,admin_jid);
                    break;
                case "com.zalderio.secure.request.status":
                    String secure_request_group_id = intent.getStringExtra("group_id");
                    String secure_status_request = intent.getStringExtra("status");
                    String secure_request_admin_jid = intent.getStringExtra(("user_jid"));
                    // All three extras may be null; they are passed unchecked in the order group
                    // id, status, user JID.
                    iChatService.getXMPPController().sendSecureGroupRequestStatus(iChatService.getXMPPConnection(),secure_request_group_id,secure_status_request,secure_request_admin_jid);
                    break;
                case "com.zalderio.group.exit.muc.group":
                    String muc_exit_group_id = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().exitMucGroup(iChatService.getXMPPConnection(),muc_exit_group_id);
                    break;
                case "com.zalderio.group.muc.remove.admin":
                    String exit_group_id = intent.getStringExtra("group_id");
                    String exit_group_user_jid = intent.getStringExtra("user_jid");
                    iChatService.getXMPPController().removeMucGroupAdmin(iChatService.getXMPPConnection(),exit_group_id,exit_group_user_jid);
                    break;
                case "com.zalderio.group.remove.muc.participant":
                    String participant_group_id = intent.getStringExtra("group_id");
                    String participant_user_jid = intent.getStringExtra("user_jid");
                    iChatService.getXMPPController().removeMucGroupMember(iChatService.getXMPPConnection(),participant_group_id,participant_user_jid);
                    break;
                case "com.zalderio.live.streamstatus":
                    // Live-stream view updates read their own group_jid extra, not group_id, and
                    // are handled in sendUpdateViewStatus.
                    sendUpdateViewStatus(intent);
                    break;
                case "com.zalderio.group.destroy.muc.room":
                    String destroy_group_id = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().destoroyMucGroup(iChatService.getXMPPConnection(),destroy_group_id);
                    break;
                case "com.zalderio.join.group.request":
                    final String join_this_group_id = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().sendSecureGroupJoinRequest(iChatService.getXMPPConnection(), join_this_group_id);
                    break;
                default:
                    // Unmatched group actions fall through to the broadcast and roster handler.
                    handleBroadcastEvents(action, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }


    private void sendUpdateViewStatus(Intent intent) {
        // If live_view_status is absent it defaults to 0, and that 0 is sent as the status value.
        String groupJid = intent.getStringExtra("group_jid");
        iChatService.getXMPPController().updateLiveStreamViewStats(iChatService.getXMPPConnection(),
                intent.getStringExtra("id"), groupJid,
                intent.getIntExtra("live_view_status",0));
    }

    /**
     * Handle groups broadcast event.
     *
     * @param method
     * @param intent
     */
    private void handleBroadcastEvents(final String method,
                                       final Intent intent) {
        try {
            // group_id and user_list are read once for every action in this switch, even for those
            // that do not use them; either is null when absent.
            final String groupid = intent.getStringExtra("group_id");
            final ArrayList<String> userList = intent.getStringArrayListExtra("user_list");
            switch (method) {
                case "com.zalderio.groups.get.rosters":
                    iChatService.getXMPPController().getRosterGroups(iChatService.getXMPPConnection(),
                            intent.getStringExtra("password"), intent.getIntExtra("page_no", 1));
                    break;
                case "com.zalderio.groups.get.roster":
                    iChatService.getXMPPController().getFriendGroups(iChatService.getXMPPConnection(),
                            intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.user.groups.get.roster":
                    iChatService.getXMPPController().getCommonFriendGroups(iChatService.getXMPPConnection(),
                            intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.get.suggested.groups":
                    iChatService.getXMPPController().getSuggestedGroup(iChatService.getXMPPConnection(),
                            intent.getStringExtra("password"), intent.getStringExtra("groupCategory"),
                            intent.getIntExtra("page_no", 1));
                    break;
                case "com.zalderio.get.suggested.around.groups":
                    // Latitude and longitude travel as strings, in the order they are read, and
                    // are passed unparsed.
                    iChatService.getXMPPController().getSuggestedAroundGroup(iChatService.getXMPPConnection(),
                            intent.getStringExtra("password"), intent.getStringExtra("groupCategory"),
                            intent.getIntExtra("page_no", 1), intent.getStringExtra("groupLatitude"),
                            intent.getStringExtra("groupLongitude"));
                    break;
                case "com.zalderio.create.broadcast":
                    final String broadCastName = intent.getStringExtra("group_name");
                    iChatService.getXMPPController().createBroadcast(iChatService.getXMPPConnection(),
                            groupid, broadCastName, userList);
                    break;
                case "com.zalderio.get.broadcasts":
                    iChatService.getXMPPController().getBroadcasts(iChatService.getXMPPConnection());
                    break;
                case "com.zalderio.get.open.group.profile":
                    // This case goes through the chat service's joinMucRoom, not the controller,
                    // so the profile arrives as a side effect of joining the room.
                    iChatService.getChatService().joinMucRoom(intent.getStringExtra("group_id"));
                    break;
                case "com.zalderio.broadcast.add.users":
                    iChatService.getXMPPController().addBroadcastUsers(iChatService.getXMPPConnection(),
                            groupid, userList);
                    break;
                case "com.zalderio.broadcast.remove.users":
                    iChatService.getXMPPController().removeBroadcastUsers(iChatService.getXMPPConnection(),
                            groupid, userList);
                    break;
                case "com.zalderio.update.broadcast.name":
                    final String broadcastName = intent.getStringExtra("group_name");
                    iChatService.getXMPPController().updateBroadcastName(iChatService.getXMPPConnection(),
                            groupid, broadcastName);
                    break;
                case "com.zalderio.delete.broadcast":
                    iChatService.getXMPPController().deleteBroadcast(iChatService.getXMPPConnection(), groupid);
                    break;
                case "com.zalderio.check.group.member.exist":
                    // This re-reads group_id into a new local; it holds the same value as groupid
                    // above.
                    String group_user_id = intent.getStringExtra("group_id");
                    iChatService.getXMPPController().checkIfGroupMemberExist(iChatService.getXMPPConnection(), group_user_id);
                    break;
                default:
                    // Anything still unmatched goes to the block and message-control handler, the
                    // last level.
                    handleUserBlockEvents(method, intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * Handle the user blocking events like Block,unblock and get block list.
     *
     * @param method
     * @param intent
     */
    private void handleUserBlockEvents(final String method,
                                       final Intent intent) {
        try {
            // This switch has no default, so an action that matches no level ends here with no
            // effect and no log entry.
            switch (method) {
                case "com.zalderio.blockuser":
                    iChatService.getXMPPController().blockContact(iChatService.getXMPPConnection(),
                            intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.unblockuser":
                    iChatService.getXMPPController().unBlockContact(iChatService.getXMPPConnection(),
                            intent.getStringExtra("user_jid"));
                    break;
                case "com.zalderio.blocklist":
                    iChatService.getXMPPController().blockList(iChatService.getXMPPConnection());
                    break;

                case "com.zalderio.change_web_chat_key":
                    iChatService.getXMPPController().changeWebPassword(iChatService.getXMPPConnection(),
                            intent.getStringExtra("password"));
                    break;
                case "call":
                    // A missing call_details extra makes call null; the next lines then throw, and
                    // the catch below logs it.
                    Call call = intent.getParcelableExtra("call_details");
                    final String jid = SharedPreferenceManager.instance.getUserJidFromPreference();
                    // The message goes to the other party. With own JID "a", caller "a" and callee
                    // "b", it goes to "b"; with caller "b" and callee "a", it goes to "b" too. A
                    // null stored JID throws and is logged.
                    final String to = jid.equals(call.getCallee()) ? call.getCaller() : call.getCallee();
                    iChatService.getXMPPController().sendInitiateCallMessage(iChatService.getXMPPConnection(), call, to);
                    break;
                case "msg_recall_peer_to_peer":
                    // The three message-control cases pass the current connection into their
                    // helpers, so each helper uses the connection as it was when the case ran.
                    handlePrivateChatMsgRecall(iChatService.getXMPPConnection(), intent);
                    break;
                case "msg_delete_mix":
                    handleMixMessageDeletion(iChatService.getXMPPConnection(), intent);
                    break;
                case "msg_delete_muc":
                    handleMucMessageDeletion(iChatService.getXMPPConnection(), intent);
                    break;
            }
        } catch (Exception exception) {
            LogMessage.e(exception);
        }
    }

    /**
     * A missing recall_msg_ids list skips the request silently; a missing user_jid is still sent
     * as null.
     */
    private void handlePrivateChatMsgRecall(XMPPTCPConnection connection, Intent intent){
        ArrayList<String> messageIds = intent.getStringArrayListExtra("recall_msg_ids");
        String jid = intent.getStringExtra("user_jid");
        if(messageIds!=null)
            iChatService.getXMPPController().recallPeerToPeerMessages(connection, messageIds, jid);
    }

    /**
     * This reads the same recall_msg_ids key as peer recall, so senders reuse one extra name for
     * deletions; a null list skips the call silently.
     */
    private void handleMixMessageDeletion(XMPPTCPConnection connection, Intent intent){
        ArrayList<String> messageIds = intent.getStringArrayListExtra("recall_msg_ids");
        String jid = intent.getStringExtra("user_jid");
        if(messageIds!=null)
            iChatService.getXMPPController().deleteMixMessages(connection, messageIds, jid);
    }

    /**
     * This follows the same null rule as the other two helpers and differs only in which
     * controller method gets the ids and JID.
     */
    private void handleMucMessageDeletion(XMPPTCPConnection connection, Intent intent){
        ArrayList<String> messageIds = intent.getStringArrayListExtra("recall_msg_ids");
        String jid = intent.getStringExtra("user_jid");
        if(messageIds!=null)
            iChatService.getXMPPController().deleteMucMessages(connection, messageIds, jid);
    }

    /**
     * This swaps the service without stopping the queue, so messages handled after the swap use
     * the new service and its connection.
     */
    @Override
    public void attach(final IChatService iService) {
        this.iChatService = iService;
    }
}
