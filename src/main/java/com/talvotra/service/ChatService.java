/*
 * Runs a long-lived Android service that owns one XMPP connection and keeps it logged in, then
 * turns every server callback into local database writes and app-wide broadcast intents. Setup
 * happens in onCreate, which builds the connection from stored preferences and connects on a
 * background task. The ConnectionListener callbacks re-run login() whenever the link drops. After
 * authentication, HandleCallback flushes offline receipts and messages and then refreshes groups,
 * block lists and open secure groups. A static copy of the connection is refreshed after each
 * connection event so that isXMPPConnected() can be checked from anywhere. Multi-user rooms are
 * joined with a history window worked out from the newest stored message or the stored join time.
 */
package com.talvotra.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.R;
import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Message;
import com.talvotra.utils.BroadcastUtils;
import com.talvotra.utils.CallUtils;
import com.talvotra.utils.ChatUtilsOperations;
import com.talvotra.utils.Constants;
import com.talvotra.utils.GroupUtils;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.talvotra.v2.XMPPConnectionController;
import com.talvotra.v2.listener.BroadcastListener;
import com.talvotra.v2.listener.CallListener;
import com.talvotra.v2.listener.GroupListener;
import com.talvotra.v2.listener.LoginListener;
import com.talvotra.v2.listener.MessageListener;
import com.talvotra.v2.listener.RosterCallbackListener;
import com.talvotra.v2.listener.SecureGroupListener;
import com.talvotra.v2.models.Broadcast;
import com.talvotra.v2.models.ChatMessage;
import com.talvotra.v2.models.ConnectionSettings;
import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Participant;
import com.talvotra.v2.models.Profile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MUCRole;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single listener for connection, roster, message, group, broadcast, login,
 * secure-group, invitation and call events, so each callback below runs on whichever thread the
 * controller or Smack delivers it on.
 */
public class ChatService extends Service implements ConnectionListener, RosterCallbackListener, MessageListener,
        GroupListener, BroadcastListener, LoginListener, IChatService, SecureGroupListener, InvitationListener,
        CallListener {

    /**
     * Thread name.
     */
    public static final String SERVICE_THREAD_NAME = "Zalderio.Service";
    /**
     * The constant connectionValidation.
     */
    private static XMPPTCPConnection connectionValidation;

    /**
     * The connection this service created and drives. The static connectionValidation field is
     * only a mirror of it, republished through setXMPPConnection after each state change.
     */
    private XMPPTCPConnection connection;
    /**
     * The Controller.
     */
    private XMPPConnectionController controller;
    /**
     * The Message service handler.
     */
    private MessageServiceHandler messageServiceHandler;
    /**
     * The Context.
     */
    private Context context;
    /**
     * The Received message handler.
     */
    private ReceivedMessageHandler receivedMessageHandler;
    /**
     * Helper objects created once in onCreate. Callbacks pass them the controller, the connection
     * and the context instead of the helpers holding that state themselves.
     */
    private ChatServiceOperation chatServiceOperation;
    private UserOperations userOperations;
    private GroupOperations groupOperations;
    /**
     * Set by ConnectionTask on the main thread before a connect attempt and cleared when the
     * attempt finishes.
     */
    private boolean isConnecting = false;
    /**
     * Remembers whether the last successful request was a block or an unblock.
     * onBlockedUsersListCallback reports it once the refreshed block list arrives.
     */
    private boolean isUserBlocked;
    /**
     * Multi-user chat manager bound to the connection. Its rooms are joined by getMUCOccupants,
     * onSecureGroupCallback and handleOpenSecureGroupProfile, and it delivers room invitations to
     * invitationReceived.
     */
    private MultiUserChatManager manager;

    /**
     * Insert group.
     *
     * @param groupId          The String.
     * @param notificationText The text of the notification message added to the group.
     */
    public static void insertGroup(String groupId, String notificationText) {
        // Idempotent: the roster row, notification message and recent-chat entry are written only
        // the first time a group id is seen, so repeated create or fetch callbacks for the same
        // group add nothing.
        if (!CfDatabaseManager.ROSTER.isRosterAvailable(groupId)) {
            CfDatabaseManager.ROSTER.insertRoster(groupId,
                    "groupchat", "", "");
            // The notification message is stored before the recent-chat update because that update
            // refers to the message by its mid.
            Message message = Utils.getNotificationMessage(groupId,
                    notificationText);
            CfDatabaseManager.MESSAGE.insertMessage(message);
            CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), groupId, 0);
        }
    }

    /**
     * Checks whether the connection is authenticated, connected and its socket is open.
     *
     * @return true if the connection is usable
     */
    public static boolean isXMPPConnected() {
        // All four conditions must hold. A connection that has been set but not yet authenticated,
        // or whose socket has closed, counts as not connected. It returns false before the first
        // setXMPPConnection call, while the mirror is still null.
        return connectionValidation != null && connectionValidation.isAuthenticated()
                && connectionValidation.isConnected() && !connectionValidation.isSocketClosed();
    }

    /**
     * Volatile because onCreate assigns it on the main thread and sendToServiceHandler may read it
     * from other threads. It stays null if onCreate throws before this point, and
     * sendToServiceHandler checks for that.
     */
    private volatile ChatServiceHandler sServiceHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure during setup is only logged, so the service can stay alive with some helpers
        // unset.
        try {
            context = getApplicationContext();
            // Start intents are processed on this dedicated background looper, keeping their work
            // off the main thread. The looper is stopped again in onDestroy.
            HandlerThread thread = new HandlerThread(SERVICE_THREAD_NAME);
            thread.start();
            Looper mServiceLooper = thread.getLooper();
            sServiceHandler = new ChatServiceHandler(mServiceLooper, this);
            chatServiceOperation = new ChatServiceOperation();
            userOperations = new UserOperations();
            groupOperations = new GroupOperations();
            messageServiceHandler = new MessageServiceHandler();
            receivedMessageHandler = new ReceivedMessageHandler(this);
            // Runs last because the connection callbacks registered inside it use the helper
            // objects created above.
            connectedToXmppServer();
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change only re-triggers login(), which does nothing when the user has
        // logged out or has no stored credentials.
        login();
    }

    private void connectedToXmppServer() {
        ConnectionSettings settings = new ConnectionSettings();
        settings.setXmppDomain(Constants.getDomain());
        settings.setXmppHost(Constants.getDomain());
        // The port comes from the JVM system property "bizz.xmpp.port" through Integer.getInteger
        // and falls back to 5222 when the property is missing or not a number.
        settings.setXmppPort(Integer.getInteger("bizz.xmpp.port", 5222));
        settings.setUserName(SharedPreferenceManager.instance.getStringFromPreference("username"));
        settings.setPassword(SharedPreferenceManager.instance.getStringFromPreference("password"));
        // The resource is generated once and then persisted, so later service restarts log in with
        // the same full JID instead of opening a new resource each time.
        String prefResource = SharedPreferenceManager.instance.getStringFromPreference("com.contusfly.xmpp.resource");
        if ("".equals(prefResource)) {
            prefResource = new ChatUtilsOperations().generateRandomString();
            SharedPreferenceManager.instance.storeStringInPreference("com.contusfly.xmpp.resource", prefResource);
        }
        settings.setXmppResource(prefResource);
        controller = new XMPPConnectionController();
        connection = controller.configureSettings(settings);
        // Server replies to requests sent on this connection time out after 20000 ms.
        connection.setPacketReplyTimeout(20000);
        connection.addConnectionListener(this);
        controller.setRosterListener(this);
        controller.setMessageListener(this);
        controller.setGroupListener(this);
        controller.setBroadcastListener(this);
        controller.setCallListener(this);
        controller.setLoginListener(this);
        // The connection itself is also handed to the controller for presence and message
        // handling, along with the service-level listeners registered above.
        controller.setPresenceListener(connection);
        controller.setMessageListener(connection);
        controller.setSecureGroupListener(this);

        // The invitation listener is registered before connecting so that invitations arriving
        // right after login are not missed.
        manager = MultiUserChatManager.getInstanceFor(connection);
        manager.addInvitationListener(this);

        // The roster is not fetched automatically at login. Contacts reach the service through the
        // controller's roster callback instead.
        Roster.getInstanceFor(connection).setRosterLoadedAtLogin(false);
        // The blocking connect() runs on a background task. connected() and then authenticated()
        // follow through the listener registered above.
        new ConnectionTask().execute();
        // Publishes the not-yet-connected connection right away, so isXMPPConnected() can inspect
        // it (and report false) instead of seeing null.
        setXMPPConnection(connection);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The intent and startId are queued to the background handler rather than handled here,
        // which keeps this method on the main thread short.
        sendToServiceHandler(startId, intent);
        // START_STICKY asks Android to recreate the service after it is killed. On recreation the
        // intent may be null, and it is forwarded to the handler unchanged.
        return START_STICKY;
    }

    /**
     * Send to service handler.
     *
     * @param startId The int.
     * @param intent  The Intent.
     */
    public void sendToServiceHandler(int startId, Intent intent) {
        // Messages are dropped silently when the handler was never created.
        if (sServiceHandler != null) {
            android.os.Message msg = sServiceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            sServiceHandler.sendMessage(msg);
        }
    }

    @Override
    public void connected(XMPPConnection connection) {
        LogMessage.v("on connection::", "On Connected::" + connection.isConnected() + "::" +
                "authenticated::" + connection.isAuthenticated());
        // connected() only means the socket is up. Login is requested only when the session is not
        // already authenticated.
        if (!connection.isAuthenticated()) {
            login();
        }
        setXMPPConnection(this.connection);
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean b) {
        LogMessage.v("On Authenticated::", "On authenticated::" + connection.isAuthenticated());

        // Read here and used below to restart the last-activity request for the conversation that
        // was open when the connection went down. Utils converts a null preference to an empty
        // string.
        String userName = Utils.returnEmptyStringIfNull(SharedPreferenceManager.instance.getStringFromPreference("on_going_chat"));

        // Automatic reconnection is enabled only after the first successful login, using a fixed
        // three-second delay between attempts.
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(this.connection);
        reconnectionManager.enableAutomaticReconnection();

        // Set the reconnection mode
        reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);

        // Set the fixed delay in seconds
        reconnectionManager.setFixedDelay(3);
        // The last-activity request goes through startService, so it is queued on the service
        // handler thread and not run inside this callback.
        if (!userName.isEmpty()) {
            Intent intent = new Intent(this, ChatService.class).setAction("com.zalderio.lastactivity")
                    .putExtra("username", userName);
            startService(intent);
        }
        setXMPPConnection(this.connection);
        // Runs on every authentication, reconnects included, so offline queues are flushed and
        // group and block data are refreshed after each new session.
        loginCallback();
    }

    @Override
    public void connectionClosed() {
        LogMessage.v("connection::", "On Connection Closed::");
        setXMPPConnection(connection);
        // Reconnects only when the network is up and the user has not logged out. Without the
        // logout check, a deliberate logout would immediately log back in.
        if (ZalderioFlyApplication.isNetConnected(this)
                && !SharedPreferenceManager.instance.getBooleanFromPreference("is_logout")) {
            login();
        }
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        LogMessage.v("closed state::", "On Connection Closed error::");
        // Unlike connectionClosed, this path does not check the logout flag before calling
        // login(), but login() itself refuses to proceed when the flag is set.
        if (ZalderioFlyApplication.isNetConnected(this)) {
            login();
        }
        // The failure broadcast is always sent, even when a new login has just been started, so
        // the UI can show the server error.
        Intent intent = new Intent("com.zalderio.connection.failed.called");
        intent.putExtra("message", "Server error, kindly try again later");
        context.sendBroadcast(intent);
        setXMPPConnection(connection);
    }

    @Override
    public void reconnectionSuccessful() {
        LogMessage.v("reconnectionSuccessful::", "Reconnection success::");
        // Republishes the connection so that isXMPPConnected() sees the restored session.
        setXMPPConnection(connection);
    }

    @Override
    public void reconnectingIn(int i) {
        // Runs on each countdown tick from the reconnection manager. Each tick with the network up
        // calls login(), which connects or logs in depending on the connection's current state.
        if (ZalderioFlyApplication.isNetConnected(this)) {
            login();
        }
        LogMessage.v("reconnectingIn::", String.valueOf(i));
        setXMPPConnection(connection);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogMessage.v("reconnectionFailed::", "Reconnection failed::");
        // Handled the same way as connectionClosedOnError: retry when online, then always
        // broadcast the failure.
        if (ZalderioFlyApplication.isNetConnected(this)) {
            login();
        }
        Intent intent = new Intent("com.zalderio.connection.failed.called");
        intent.putExtra("message", "Server error, kindly try again later");
        context.sendBroadcast(intent);
        setXMPPConnection(connection);
    }

    /**
     * Login.
     */

    private void login() {
        // Credentials are read fresh on every attempt, so a logout or account change recorded in
        // preferences takes effect on the next reconnect.
        String userName = SharedPreferenceManager.instance.getStringFromPreference("username");
        String password = SharedPreferenceManager.instance.getStringFromPreference("password");
        // All three checks must pass. An empty username or password, or a recorded logout, makes
        // the call a no-op.
        if (!userName.isEmpty() && !password.isEmpty() && !SharedPreferenceManager.instance
                .getBooleanFromPreference("is_logout")) {
            loginRequest(userName, password);
        }
    }

    /**
     * Login request.
     *
     * @param userName The String.
     * @param password The String.
     */
    private void loginRequest(String userName, String password) {
        try {
            // The connection must exist, have a configuration and be connected before login() can
            // be called on it.
            if (connection != null && connection.getConfiguration() != null && connection.isConnected()) {
                // When already authenticated, the else branch starts a ConnectionTask. That task
                // only connects when the socket is down, so for a live session it only republishes
                // the connection.
                if (!connection.isAuthenticated() && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    connection.login(userName, password);
                } else {
                    new ConnectionTask().execute();
                }
            } else {
                // Not connected, or no connection at all: ConnectionTask connects, or rebuilds
                // everything through connectedToXmppServer when connection is null.
                new ConnectionTask().execute();
            }
        } catch (Exception e) {
            // The exception is passed on before logging so that a rejected password produces a
            // not-authorized broadcast and not just a log entry.
            handleUserAuthorization(e);
            LogMessage.e(e);
        }
        // Runs whether or not the login attempt threw, so the static mirror always follows the
        // current connection.
        setXMPPConnection(connection);
    }

    private void handleUserAuthorization(Exception e) {
        // Only a SASL failure with mechanism DIGEST-MD5 and a "not-authorized" reason produces the
        // broadcast. Every other failure is only logged by the caller.
        if (e instanceof SASLErrorException) {
            SASLErrorException exception = (SASLErrorException)e;
            if (exception.getMechanism().contains("DIGEST-MD5") && exception.getSASLFailure().getSASLErrorString()
                    .contains("not-authorized")) {
                sendBroadcast(new Intent("com.zalderio.connection.not_authorized.called"));
            }
        }
    }

    /**
     * Login Callback.
     */
    private void loginCallback() {
        // THREAD_POOL_EXECUTOR lets the post-login work run in parallel instead of waiting behind
        // tasks on AsyncTask's default serial executor, such as a ConnectionTask.
        new HandleCallback().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        sendBroadcast(new Intent("com.zalderio.login.callback"));
    }

    /**
     * Send pending offline receipts and messages to the server.
     */
    private void sendOffline() {
        // Receipts are sent before queued messages, and both use the current controller and
        // connection.
        userOperations.sendOfflineReceipts(controller, connection);
        messageServiceHandler.sendOfflineMessages(controller, connection);
    }

    @Override
    public XMPPConnectionController getXMPPController() {
        return controller;
    }

    @Override
    public XMPPTCPConnection getXMPPConnection() {
        return connection;
    }

    /**
     * Static, so any component can update the mirror that isXMPPConnected() reads. Every
     * connection event in this class calls it with this.connection.
     */
    public static void setXMPPConnection(XMPPTCPConnection connection) {
        ChatService.connectionValidation = connection;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service. Work reaches it through start
        // intents or the IChatService methods.
        return null;
    }

    @Override
    public void loginConnection() {
        login();
    }

    @Override
    public void sendMessageToServer(String message) {
        // The message text is handed to the message handler together with the controller and
        // connection it must send through.
        messageServiceHandler.sendUserMessageToServer(message, controller, connection);
    }

    @Override
    public void sendBroadcastIntent(Intent intent) {
        sendBroadcast(intent);
    }

    @Override
    public void onRosterCallback(List<Contact> rosterList, boolean iq) {
        LogMessage.v("roster", "onRosterCallback");
        // The iq flag is passed through unchanged for the user operations helper to act on.
        userOperations.handleRosterCallback(context, rosterList, iq);
    }

    @Override
    public void onProfileListener(boolean isProfile) {
        Intent intent = new Intent("com.zalderio.profile.callback");
        intent.putExtra("profile", isProfile);
        sendBroadcast(intent);
    }

    @Override
    public void onSecureOpenGroupProfileListener(String jid, boolean success) {
        Intent intent = new Intent("com.zalderio.secure.group.profile.update.callback");
        intent.putExtra("group_id", jid);
        intent.putExtra("profile", success);
        sendBroadcast(intent);
    }

    @Override
    public void onSecureOpenGroupResponse(boolean success, String response) {
        // A failed request is ignored. A successful response is parsed as a JSON array of open
        // secure groups, and bad JSON is only printed.
        if (success) {
            try {
                handleOpenSecureGroupProfile(new JSONArray(response));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogMessage.d("Chat Service", "On rebind");
        // Rebinding is treated as a reason to make sure the session is logged in.
        login();
    }

    @Override
    public void onDestroy() {
        if (connection != null) {
            // The listener is removed before disconnecting, so the connectionClosed callback that
            // disconnect triggers cannot start a new login.
            connection.removeConnectionListener(this);
            // Automatic reconnection is turned off so that the reconnection manager does not
            // reopen the connection after the service has gone.
            ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
            connection.disconnect();
        }
        if (sServiceHandler != null) {
            // quitSafely lets messages that are already due finish on the handler thread and then
            // stops the looper, ending the background thread.
            sServiceHandler.getLooper().quitSafely();
        }
        super.onDestroy();
    }

    @Override
    public void onFriendsGroupResponse(boolean success, String groupsJson) {
        Intent intent = new Intent("com.zalderio.response.friends.group");
        // The callback's success flag is sent under the "error" extra key, which receivers read
        // for this response.
        intent.putExtra("error", success);
        intent.putExtra("friends_group_vcard", groupsJson);
        sendBroadcast(intent);
    }

    @Override
    public void onFriendGroupResponse(boolean success, String vcard, String jid) {
        Intent intent = new Intent("com.zalderio.response.friend.group");
        intent.putExtra("error", success);
        intent.putExtra("friends_group_vcard", vcard);
        intent.putExtra("user_jid", jid);
        sendBroadcast(intent);
    }

    @Override
    public void onCommonFriendGroupResponse(boolean success, String vcard, String jid) {
        Intent intent = new Intent("com.zalderio.response.friend.common.group");
        intent.putExtra("error", success);
        intent.putExtra("friends_group_vcard", vcard);
        intent.putExtra("user_jid", jid);
        sendBroadcast(intent);
    }

    @Override
    public void onJoinGroupResponse(String jid, boolean success) {
        if (success) {
            // The group jid is given a room host only when it has none. For example "team1"
            // becomes "team1" followed by Constants.getOpenSecureGroupHost(), while a jid
            // containing "@conference." is used as is.
            if (!jid.contains("@conference.")) {
                jid = jid + Constants.getOpenSecureGroupHost();
            }
            // On success the current user is recorded as a member of the room, with the final flag
            // set to true.
            CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(jid, SharedPreferenceManager.instance.getUserJidFromPreference(), "", "", true);
        }
        Intent intent = new Intent("com.zalderio.response.join.group");
        intent.putExtra("error", success);
        sendBroadcast(intent);
    }

    @Override
    public void onGroupRequestCallback(boolean success, String vcard) {
        Intent intent = new Intent("com.zalderio.response.get.group.request");
        intent.putExtra("error", success);
        intent.putExtra("requested_users_vcard", vcard);
        sendBroadcast(intent);
    }

    @Override
    public void onRemovedGroupRequest(String jid, boolean success) {
        Intent intent = new Intent("com.zalderio.response.remove.group.request");
        intent.putExtra("error", success);
        sendBroadcast(intent);
    }

    @Override
    public void onSecureGroupCallback(String groupJid, String userJid, MUCAffiliation affiliation, MUCRole role) {
        try {
            LogMessage.v("callback::", "onsecure");
            // The room handle is looked up from the bare group jid before the affiliation
            // branches, because the join step below needs it.
            MultiUserChat muc = manager.getMultiUserChat(com.talvotra.v2.utils.Utils.getJidWithoutResource(groupJid));
            // Affiliations are stored as one-letter codes: owner "o", admin "a", member "m".
            if (affiliation.equals(MUCAffiliation.owner)) {
                CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(groupJid, userJid, "o", "", false);
            } else if (affiliation.equals(MUCAffiliation.admin)) {
                CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(groupJid, userJid, "a", "", false);
            } else if (affiliation.equals(MUCAffiliation.none) && !MUCRole.participant.name().equals(role.name())
                    && userJid.equals(SharedPreferenceManager.instance.getUserJidFromPreference())) {
                // Reached only when the current user's affiliation is none and their role is not
                // participant, meaning they were removed. All local group users for the room are
                // deleted and the UI is told the user was removed.
                CfDatabaseManager.GROUP_USER.deleteGroupUsers(groupJid);
                Intent intent = new Intent("com.zalderio.remove.user.removed.callback");
                intent.putExtra("group_id", groupJid);
                intent.putExtra("message", "");
                context.sendBroadcast(intent);
            } else if (affiliation.equals(MUCAffiliation.member)) {
                // Members are stored with a null join timestamp, unlike
                // handleOpenSecureGroupProfile, which stores the current time.
                CfDatabaseManager.GROUP_USER.insertSecureMemberGroup(groupJid, userJid, "m", "", false, null);
            }

            // Any affiliation other than none leads to joining the room. A removed user is never
            // joined again.
            if (!MUCAffiliation.none.equals(affiliation)) {
                // Returns early when the room is already joined, so the message listener is not
                // added twice.
                if (muc.isJoined()) {
                    return;
                }
                // The listener is removed before joining and added back afterwards, so the
                // controller is attached exactly once when the join succeeds.
                muc.removeMessageListener(controller);
                DiscussionHistory history = new DiscussionHistory();
                Message msg = CfDatabaseManager.MESSAGE.getLastMessageIncludingDeleted(groupJid);
                // The history window depends on local data. With no stored message and no stored
                // join time, no history is requested.
                if (msg == null || msg.getMsgTime() == null) {
                    GroupUser groupUser = CfDatabaseManager.GROUP_USER.getGroupUser(groupJid, SharedPreferenceManager.instance.getUserJidFromPreference());
                    // A join timestamp of null or 0 counts as unknown. Otherwise history starts at
                    // that value, taken as milliseconds.
                    if (groupUser == null || groupUser.getJoinTimestamp() == null || groupUser.getJoinTimestamp() == 0) {
                        history.setMaxStanzas(0);
                    } else {
                        history.setSince(new Date(groupUser.getJoinTimestamp()));
                    }
                } else {
                    // The stored message time is divided by 1000 before being used as the Date's
                    // millisecond value, so a stored "5000000" asks for history since 5000 ms. At
                    // most 500 stanzas are replayed.
                    history.setSince(new Date(Long.parseLong(msg.getMsgTime()) / 1000));
                    history.setMaxStanzas(500);
                }
                // The nickname is the id part of the user's own JID. The password is empty and the
                // server has 10000 ms to reply.
                muc.join(com.talvotra.v2.utils.Utils.getIdFromJid(connection.getUser()), "",
                        history, 10000L);
                // Added only after join() returns. If join() throws, the listener stays removed
                // and the exception is logged below.
                muc.addMessageListener(controller);
            }
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void onSuggestedGroupsResponse(boolean success, String response) {
        Intent intent = new Intent("com.zalderio.response.suggested.group");
        intent.putExtra("error", success);
        intent.putExtra("suggested_group_vcard", response);
        sendBroadcast(intent);
    }

    @Override
    public void onSuggestedAroundGroupsResponse(boolean success, String response) {
        Intent intent = new Intent("com.zalderio.response.suggested.around.group");
        intent.putExtra("error", success);
        intent.putExtra("suggested_group_vcard", response);
        sendBroadcast(intent);

    }

    @Override
    public void onGroupMemberExistResponse(String jid, String response) {
        try {
            Intent intent;
            // The response is for a bare group id, so the room host is appended first.
            String groupJid = jid + Constants.getOpenSecureGroupHost();
            JSONArray array = new JSONArray(response);
            // isNull(0) is true both for an empty array and for an explicit null first element.
            // Either case is treated as the current user no longer being in the room.
            if (!array.isNull(0)) {
                // The room is joined before its affiliation is stored, so the stored affiliation
                // reflects a room the client is actually in, unless the join fails and is only
                // logged.
                getMUCOccupants(groupJid);
                JSONObject object = array.getJSONObject(0);
                // The affiliation string from the first entry is stored as is and also sent to the
                // UI as the "message" extra.
                String affiliation = object.getString("affiliation");
                CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(groupJid,
                        SharedPreferenceManager.instance.getUserJidFromPreference(), affiliation, "", false);
                intent = new Intent("com.zalderio.group_membership_check.callback");
                intent.putExtra("group_id", groupJid);
                intent.putExtra("message", affiliation);
                context.sendBroadcast(intent);

            } else {
                //remove the group users when the current user doesn't exist in the MUC
                CfDatabaseManager.GROUP_USER.deleteGroupUsers(groupJid);
                intent = new Intent("com.zalderio.remove.user.removed.callback");
                intent.putExtra("group_id", groupJid);
                intent.putExtra("message", "");
                context.sendBroadcast(intent);
            }

        } catch (JSONException e) {
            LogMessage.e(e);
        }
    }

    private void handleOpenSecureGroupProfile(JSONArray response) {
        try {
            // Each entry describes one open secure group. For each one the room is joined, the
            // current user is recorded as a member, and the group is upserted into the roster.
            for (int i = 0; i < response.length(); i++) {
                JSONObject object = response.getJSONObject(i);
                String jid = object.getString("group_id");
                // group_id is a bare id, so the room host is appended. For example "team1" becomes
                // "team1" followed by the open-secure host.
                jid += Constants.getOpenSecureGroupHost();
                MultiUserChat muc = manager.getMultiUserChat(com.talvotra.v2.utils.Utils.getJidWithoutResource(jid));
                // The listener is removed only when the room is not yet joined. The join below is
                // attempted either way.
                if (!muc.isJoined()) {
                    muc.removeMessageListener(controller);
                }
                DiscussionHistory history = new DiscussionHistory();
                Message msg = CfDatabaseManager.MESSAGE.getLastMessageIncludingDeleted(jid);
                if (msg == null || msg.getMsgTime() == null) {
                    GroupUser groupUser = CfDatabaseManager.GROUP_USER.getGroupUser(jid, SharedPreferenceManager.instance.getUserJidFromPreference());
                    if (groupUser == null || groupUser.getJoinTimestamp() == null || groupUser.getJoinTimestamp() == 0) {
                        history.setMaxStanzas(0);
                    } else {
                        history.setSince(new Date(groupUser.getJoinTimestamp()));
                    }
                } else {
                    // Same history window as onSecureGroupCallback: newest stored message time
                    // divided by 1000, with at most 500 stanzas.
                    history.setSince(new Date(Long.parseLong(msg.getMsgTime()) / 1000));
                    history.setMaxStanzas(500);
                }
                // A failed join raises one of the exceptions caught below, which ends the whole
                // loop, so later groups in the array are not joined.
                muc.join(com.talvotra.v2.utils.Utils.getIdFromJid(connection.getUser()), "", history, 10000L);
                muc.addMessageListener(controller);

                //update the group users
                CfDatabaseManager.GROUP_USER.insertSecureMemberGroup(jid, SharedPreferenceManager.instance.getUserJidFromPreference(), "m",
                        "", false, System.currentTimeMillis());

                // insert the open secure groups in the roster
                Contact contact = new Contact();

                // Only keys present in the JSON are copied. A missing key leaves that Contact
                // field at its default, and a null value becomes an empty string.
                contact.setJid(jid);
                if (object.has("nickName")) {
                    contact.setNickName(Utils.returnEmptyStringIfNull(object.getString("nickName")));
                }
                // The nickName value fills both the nickname and the display name of the group
                // contact.
                if (object.has("nickName"))
                    contact.setName(Utils.returnEmptyStringIfNull(object.getString("nickName")));

                if (object.has("image")) {
                    contact.setImage(Utils.returnEmptyStringIfNull(object.getString("image")));
                }

                if (object.has("status")) {
                    contact.setStatus(Utils.returnEmptyStringIfNull(object.getString("status")));
                }

                if (object.has("groupType")) {
                    contact.setGroupType(Utils.returnEmptyStringIfNull(object.getString("groupType")));
                }
                if (object.has("groupLatitude")) {
                    contact.setGroupLatitude(Utils.returnEmptyStringIfNull(object.getString("groupLatitude")));
                }
                if (object.has("groupLongitude")) {
                    contact.setGroupLongitude(Utils.returnEmptyStringIfNull(object.getString("groupLongitude")));
                }
                if (object.has("groupCategory")) {
                    contact.setGroupCategory(Utils.returnEmptyStringIfNull(object.getString("groupCategory")));
                }
                if (object.has("created_at")) {
                    contact.setCreated_at(Utils.returnEmptyStringIfNull(object.getString("created_at")));
                }
                if (object.has("groupSponsor")) {
                    contact.setGroupSponsor(Utils.returnEmptyStringIfNull(object.getString("groupSponsor")));
                }

                // Insert-or-update, so groups already in the roster get refreshed profile fields
                // on every call.
                CfDatabaseManager.ROSTER.insertOrUpdateRoster(contact, "groupchat");
            }

            // One broadcast after all entries are processed, with an empty group id.
            Intent intent = new Intent("com.zalderio.secure.group.create.callback");
            intent.putExtra("group_id", "");
            sendBroadcast(intent);
        } catch (JSONException e) {
            LogMessage.e(e);
        } catch (SmackException.NoResponseException e) {
            LogMessage.e(e);
        } catch (XMPPException.XMPPErrorException e) {
            LogMessage.e(e);
        } catch (SmackException.NotConnectedException e) {
            LogMessage.e(e);
        }

    }

    @Override
    public void onProfileCallback(Profile profile) {
        // Receives the service itself as the context for the profile update.
        userOperations.updateUserProfile(this, profile);
    }

    @Override
    public void onProfileUpdated(String jid, Contact update) {

        LogMessage.v("service::onProfileUpdated", "::" + update.getJid() + "::userName::" + jid);

        // Updates about the user's own JID are ignored. Other contacts get their display name from
        // the nickname before the vCard is stored.
        if (!jid.equals(SharedPreferenceManager.instance.getUserJidFromPreference())) {
            update.setName(Utils.returnEmptyStringIfNull(update.getNickName()));
            CfDatabaseManager.VCARD.insertVCard(update, "chat");
            sendBroadcast(new Intent("com.zalderio.updateprofile.callback"));
        }
    }

    @Override
    public void onRosterPresenceChanged(Presence presence) {
        LogMessage.v("onRosterPresenceChanged::", "::from::" + presence.getFrom() + "::avail::" + presence.isAvailable());

        Intent intent = new Intent("com.zalderio.presence");
        intent.putExtra("presence_available", presence.isAvailable());
        // The resource is stripped, so receivers get the bare JID of the contact whose presence
        // changed.
        intent.putExtra("username", com.talvotra.v2.utils.Utils.getJidWithoutResource(presence.getFrom()));
        sendBroadcast(intent);
    }

    @Override
    public void onBlockContact(boolean iq, String jid) {
        // iq false means the block request succeeded. The block list is refetched and the flag is
        // remembered for onBlockedUsersListCallback. iq true reports an error straight to the UI.
        if (!iq) {
            controller.blockList(connection);
            isUserBlocked = true;
        } else {
            Intent intent = new Intent("com.zalderio.block.contact.list.callback");
            intent.putExtra("error", true);
            sendBroadcastIntent(intent);
        }
    }

    @Override
    public void onUnBlockContact(boolean iq, String jid) {
        // Same flow as onBlockContact, except the remembered flag is cleared.
        if (!iq) {
            controller.blockList(connection);
            isUserBlocked = false;
        } else {
            Intent intent = new Intent("com.zalderio.block.contact.list.callback");
            intent.putExtra("error", true);
            sendBroadcastIntent(intent);
        }
    }

    @Override
    public void onBlockedUsersListCallback(List<String> contactList) {
        // The stored blocked flags are reset before the new list is applied, so contacts missing
        // from the list end up unblocked.
        CfDatabaseManager.ROSTER.resetBlockedContactList();
        CfDatabaseManager.ROSTER.updateBlockedContactList(contactList);
        Intent intent = new Intent("com.zalderio.block.contact.list.callback");
        intent.putExtra("error", false);
        intent.putExtra("is_blocked", isUserBlocked);
        sendBroadcastIntent(intent);
    }

    @Override
    public void onBlockedContactListCallback(List<String> userList) {
        List<String> contact = new ArrayList<>();
        for (String user : userList) {
            // Server entries are converted to JIDs first, because the roster is keyed by JID.
            contact.add(Utils.getJidFromUser(user));
        }
        CfDatabaseManager.ROSTER.resetBlockUserContactList();
        CfDatabaseManager.ROSTER.updateBlockingUsersContactList(contact);
        Intent intent = new Intent("com.zalderio.blocking.contact.list.callback");
        sendBroadcastIntent(intent);
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        // Messages whose bare chat user is the user's own JID are dropped here and never reach the
        // received-message handler.
        if (!com.talvotra.v2.utils.Utils.getJidWithoutResource(message.getChatUser())
                .equals(SharedPreferenceManager.instance.getUserJidFromPreference())) {
            receivedMessageHandler.handleReceivedMessage(message, controller, connection);
        }
    }

    @Override
    public void onMsgAcknowledgementReceived(String messageId, String action, String userJid, String chatType) {
        LogMessage.v("Chat Service::", "On Ack" + messageId);
        // "seen" and "received" update the offline receipt queue to "S" and "D". Any other action
        // string is ignored.
        switch (action) {
            case "seen":
                CfDatabaseManager.OFFLINE_RECEIPTS.updateOfflineReceipt(messageId, "S");
                break;
            case "received":
                CfDatabaseManager.OFFLINE_RECEIPTS.updateOfflineReceipt(messageId, "D");
                break;
            case "acknowledge":
                // An "acknowledge" means the server accepted an outgoing message. Its status
                // becomes "A", the queued offline copy is deleted so it is not resent, and the UI
                // is notified.
                updateMsgAckStatus(messageId, userJid, chatType);
                CfDatabaseManager.MESSAGE.deleteOfflineMessage(messageId);
                sendActionCallBack(messageId);
                break;
        }
    }

    @Override
    public void onCarbonMessageReceived(ChatMessage message, org.jivesoftware.smack.packet.Message stanza, boolean self,
                                        String from, String jid, String chatType) {
        try {
            // A carbon whose message id is already stored is skipped, so the same carbon delivered
            // twice is saved only once.
            if (!CfDatabaseManager.MESSAGE.isMessageExist(message.getMid())) {
                receivedMessageHandler.handleReceivedCarbonMessage(message, self, from, jid, controller, connection);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    private void updateMsgAckStatus(String messageId, String from, String chatType) {
        // One-to-one chats update the status for the sender. Every other chat type updates the
        // group acknowledgement status of the message instead.
        if ("chat".equals(chatType)) {
            CfDatabaseManager.MESSAGE_STATUS.changeMsgStatus(messageId, "A", "0", from);
        } else {
            CfDatabaseManager.MESSAGE_STATUS.updateGroupMsgAckStatus(messageId,
                    "A", "0");
        }
    }

    /**
     * Send action call back.
     *
     * @param msgId The String.
     */
    private void sendActionCallBack(String msgId) {
        Intent intent = new Intent("com.zalderio.msgstatus");
        intent.putExtra("message_id", msgId);
        sendBroadcast(intent);
    }

    @Override
    public void onMsgDeliveryReceived(String from, String messageId, String chatType, String id) {
        LogMessage.v("Chat ::", "On Delivery::" + messageId);
        // The local status becomes "D" before the UI is told, and the server is then sent a
        // "received" acknowledgement for the receipt id.
        CfDatabaseManager.MESSAGE_STATUS.changeMsgStatus(messageId, "D", chatType, from);
        sendActionCallBack(messageId);
        controller.sendAckForMessageReceipt(connection, id, com.talvotra.v2.utils.Utils.getIdFromJid(from), "received", chatType);
    }

    @Override
    public void onMsgSeenReceived(String from, String messageId, String chatType, String id) {
        LogMessage.v("Chat Module::", "On Seen::" + messageId);
        CfDatabaseManager.MESSAGE_STATUS.changeMsgStatus(messageId, "S", chatType, from);
        sendActionCallBack(messageId);
        // Same as delivery but with status "S" and a "seen" acknowledgement back to the server.
        controller.sendAckForMessageReceipt(connection, id, com.talvotra.v2.utils.Utils.getIdFromJid(from), "seen", chatType);
    }

    @Override
    public void onMsgSeenOnWeb(String jid, String msgId) {
        // Messages read on another client clear the unread count for that chat and cancel the
        // notification posted under that fixed id.
        CfDatabaseManager.RECENT_CHAT.clearUnseenMsg(jid);
        sendActionCallBack(msgId);
        NotificationManagerCompat.from(context).cancel(123);
    }

    @Override
    public void onTypingStatus(String userName, String groupId, String composing) {
        Intent intent = new Intent("com.zalderio.compose.result");
        intent.putExtra("username", userName);
        intent.putExtra("Composing", composing);
        intent.putExtra("group_id", groupId);
        sendBroadcast(intent);
    }

    @Override
    public void onMessagesDeleted(String messageIds) {
        // The ids arrive as one comma-separated string with optional single quotes. For example
        // "'a1','b2'" deletes a1 and b2. An empty string deletes nothing, but the callback
        // broadcast is still sent.
        if (messageIds.length() > 0) {
            String[] jIds = TextUtils.split(messageIds, ",");
            for (String jId : jIds) {
                CfDatabaseManager.MESSAGE.deleteMessage(jId.replace("'", ""));
            }
        }
        sendBroadcast(new Intent("com.zalderio.delete.messages.callback"));
    }

    @Override
    public void onMessageDeleted(String messageId, String jid) {
        // The recent-chat entry is updated under the stored message's own chat user when a local
        // copy exists, falling back to the jid from the event otherwise.
        Message message = CfDatabaseManager.MESSAGE.getMessage(messageId);
        if (message == null) {
            CfDatabaseManager.RECENT_CHAT.updateIfRecent(messageId, jid, 0);
        } else {
            CfDatabaseManager.RECENT_CHAT.updateIfRecent(messageId, message.getChatUser(), 0);
        }
        // The flag passed is true only when the jid of the event is the user's own JID.
        CfDatabaseManager.MESSAGE.deleteMessageForAll(messageId, SharedPreferenceManager.instance.getUserJidFromPreference().equals(jid));
        Intent intent = new Intent("com.zalderio.delete.messages.callback");
        intent.putExtra("message_id", messageId);
        sendBroadcast(intent);
    }

    @Override
    public void onMessagesCleared(String userJid) {
        // The user value is converted to a JID before its messages are deleted.
        CfDatabaseManager.MESSAGE.deleteMessagesOfUser(Utils.getJidFromUser(userJid));
        sendBroadcast(new Intent("com.zalderio.clear.messages.callback"));
    }

    @Override
    public void onAllMessagesCleared() {
        CfDatabaseManager.getDatabaseManager().deleteAllMessages();
        sendBroadcast(new Intent("com.zalderio.clear.all.messages.callback"));
    }

    @Override
    public void onLastSeen(String jid) {
        //no use
    }

    @Override
    public void onResponseMucRequestStatus(String from, String status) {
        try {
            // "accepted" joins the room, and for a group not yet in the roster it first fetches
            // its profile, records the user as a member and refreshes open secure groups.
            // "rejected" deletes the group users. Any other status does nothing.
            if (status.equals("accepted")) {
                if (!CfDatabaseManager.ROSTER.isRosterAvailable(from)) {
                    controller.getProfile(connection, from);
                    CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(from,
                            SharedPreferenceManager.instance.getUserJidFromPreference(), "", "", false);
                    controller.getOpenSecureGroups(connection);
                }
                // Runs for every accepted request, known groups included, so the room is joined
                // either way.
                getMUCOccupants(from);
                Intent intent = new Intent("com.zalderio.group.accepted.callback");
                intent.putExtra("group_id", from);
                sendBroadcast(intent);
            } else if (status.equals("rejected")) {
                CfDatabaseManager.GROUP_USER.deleteGroupUsers(from);
                Intent intent = new Intent("com.zalderio.group.rejected.callback");
                intent.putExtra("group_id", from);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void onSetOrUpdateFavouriteMessage(boolean success) {
        // No usage here
    }

    @Override
    public void onFavouriteMessageListReceived(boolean success, String dataVal) {
        // NO usage here
    }

    public void joinMucRoom(String jid) {
        try {
            controller.getProfile(connection, jid);
            // Unlike the profile request above, the local group setup and the refresh of open
            // secure groups happen only for a group not seen before.
            if (!CfDatabaseManager.ROSTER.isRosterAvailable(jid)) {
                insertGroup(jid, getString(R.string.group_created));
                controller.getOpenSecureGroups(connection);
            }
            // Joins the room and then broadcasts with an empty group id, the same as
            // handleOpenSecureGroupProfile.
            getMUCOccupants(jid);
            Intent intent = new Intent("com.zalderio.secure.group.create.callback");
            intent.putExtra("group_id", "");
            sendBroadcast(intent);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void onMucUserRemoved(String jid, String from) {
        CfDatabaseManager.GROUP_USER.deleteGroupUser(jid, from);
        Intent intent = new Intent("com.zalderio.remove.muc.participant.callback");
        intent.putExtra("group_id", jid);
        intent.putExtra("user_jid", from);
        sendBroadcast(intent);
    }

    /**
     * Joins a multi-user room despite its name. The room jid is normalised first, then joined with
     * the same history window as the other join paths.
     */
    private void getMUCOccupants(String jid) {
        try {
            // A jid without "@conference." is reduced to its id part and given the open-secure
            // host. For example "team1@other" becomes "team1" followed by
            // Constants.getOpenSecureGroupHost().
            if (!jid.contains("@conference.")) {
                jid = com.talvotra.v2.utils.Utils.getIdFromJid(jid) + Constants.getOpenSecureGroupHost();
            }
            MultiUserChat muc = manager.getMultiUserChat(com.talvotra.v2.utils.Utils.getJidWithoutResource(jid));
            // The listener is removed only for a room that is not joined. If the room is already
            // joined, join() is still called below.
            if (!muc.isJoined()) {
                muc.removeMessageListener(controller);
            }
            DiscussionHistory history = new DiscussionHistory();
            Message msg = CfDatabaseManager.MESSAGE.getLastMessageIncludingDeleted(jid);
            if (msg == null || msg.getMsgTime() == null) {
                GroupUser groupUser = CfDatabaseManager.GROUP_USER.getGroupUser(jid, SharedPreferenceManager.instance.getUserJidFromPreference());
                if (groupUser == null || groupUser.getJoinTimestamp() == null || groupUser.getJoinTimestamp() == 0) {
                    history.setMaxStanzas(0);
                } else {
                    history.setSince(new Date(groupUser.getJoinTimestamp()));
                }
            } else {
                // Stored message time divided by 1000 becomes the start of the history window,
                // capped at 500 stanzas. With no stored message, the join timestamp is used, or no
                // history at all.
                history.setSince(new Date(Long.parseLong(msg.getMsgTime()) / 1000));
                history.setMaxStanzas(500);
            }
            // Nickname is the id part of the user's own JID, with an empty password and a 10000 ms
            // reply timeout.
            muc.join(com.talvotra.v2.utils.Utils.getIdFromJid(connection.getUser()), "", history, 10000L);
            muc.addMessageListener(controller);
        } catch (SmackException.NoResponseException | XMPPException | SmackException.NotConnectedException e) {
            LogMessage.e(e);
        }
    }

    @Override
    public void onGroupCreated(String jid, List<String> list) {
        LogMessage.v("group created", "::" + jid);
        // For a new group, the local group and notification are created and a participants fetch
        // is queued through a start intent handled on the service thread.
        if (!CfDatabaseManager.ROSTER.isRosterAvailable(jid)) {
            insertGroup(jid, getString(R.string.group_created));
            Intent intent = new Intent(this, ChatService.class).putExtra("group_id", jid).setAction("com.zalderio.group.get.participants");
            startService(intent);
        }
        Intent intent = new Intent("com.zalderio.create.group.callback");
        intent.putExtra("group_id", jid);
        sendBroadcast(intent);
    }

    @Override
    public void onGroupUpdated(boolean Iq, String from, String errorCode) {
        LogMessage.v("group updated", "::" + errorCode);
        String creatingGroupJid = SharedPreferenceManager.instance.getStringFromPreference("group_creating");
        // Only the group currently being created, as stored in the "group_creating" preference,
        // gets its recent-chat entry moved to its newest non-stream message.
        if (!TextUtils.isEmpty(from) && from.equals(creatingGroupJid)) {
            Message message = CfDatabaseManager.MESSAGE.getLastMessageWithoutStreamMessage(from);
            if (message != null) {
                CfDatabaseManager.RECENT_CHAT.updateRecentChat(message.getMid(), from, 0);
            }
        }
        Intent intent = new Intent("com.zalderio.update.group.callback");
        intent.putExtra("group_id", from);
        intent.putExtra("error", Iq);
        intent.putExtra("message", errorCode);
        sendBroadcast(intent);
    }

    @Override
    public void onGroupNewUser(String receivedJid, List<Participant> participantList, String jid, String senderJid, Contact fromVCard) {
        LogMessage.v("onGroupNewUser::", "::" + receivedJid);
        // An unknown sender is stored as an "unknown_contact" roster entry named after its
        // nickname, unless it matches the "sender_user_jid" preference.
        if (fromVCard.getJid() != null && !CfDatabaseManager.ROSTER.isRosterAvailable(fromVCard.getJid())) {
            if (!SharedPreferenceManager.instance.getStringFromPreference("sender_user_jid").equals(fromVCard.getJid())) {
                com.talvotra.v2.utils.LogMessage.e("ContactSSYnc", "Changing to unknown place 2");
                fromVCard.setIsActiveType("unknown_contact");
                fromVCard.setName(Utils.returnEmptyStringIfNull(fromVCard.getNickName()));
                CfDatabaseManager.ROSTER.insertOrUpdateRoster(fromVCard, "chat");
            }

        }
        // Runs whether or not the sender was stored above.
        chatServiceOperation.handleGroupNewUser(context, receivedJid, participantList, senderJid, controller, connection);
    }

    @Override
    public void onGroupRemoveUser(String receivedJid, List<Participant> removedParticipants, String removedJIDs,
                                  String adminJID) {
        LogMessage.v("onGroupRemoveUser::", "::" + receivedJid);
        // Empty or missing removal lists are skipped, so no removal handling runs without
        // participants.
        if (Utils.isListExist(removedParticipants)) {
            chatServiceOperation.handleGroupUserRemoveResponse(context, receivedJid, removedParticipants, adminJID, controller, connection);
        }
    }

    @Override
    public void onGroupProfileUpdated(String groupJid, String subject, String from, Contact fromVCard) {
        LogMessage.v("onGroupProfileUpdated", "::" + groupJid);
        groupOperations.handleGroupProfileUpdate(groupJid, subject, fromVCard, context);
    }

    @Override
    public void onGroupNewAdmin(String receivedJid, String from, List<Participant> participantList, String jid) {
        LogMessage.v("onGroupNewAdmin", "::" + receivedJid);
        // Acts only for groups already in the roster and only when a participant is given. The
        // first participant becomes the owner "o".
        if (CfDatabaseManager.ROSTER.isRosterAvailable(receivedJid) && participantList.size() > 0) {
            GroupUtils groupUtils = new GroupUtils();
            // The display name is resolved before the notification text is formatted with it.
            String name = groupUtils.getNameOfGroupForAdmin(participantList.get(0).getJid(), context);
            Message msg = Utils.getNotificationMessage(receivedJid, String.format(getString(R.string.notify_group_now_admin), name));
            CfDatabaseManager.GROUP_USER.changeGroupAdmin(receivedJid, participantList.get(0).getJid(), "o");
            CfDatabaseManager.MESSAGE.insertMessage(msg);
            CfDatabaseManager.RECENT_CHAT.updateRecentChat(msg.getMid(), receivedJid, 0);
            Intent intent = new Intent("com.zalderio.group.admin.changed");
            intent.putExtra("group_id", receivedJid);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onGroupParticipantAdded(boolean iq, String from, String jid) {
        LogMessage.v("group_add_participants_success", "::" + jid);
        sendBroadcastIntent(new Intent("com.zalderio.add.participant.callback"), iq, from, "", jid);
    }

    @Override
    public void onGroupParticipantRemoved(boolean iq, String from, String jid) {
        LogMessage.v("group remove participants success", "::" + jid);
        sendBroadcastIntent(new Intent("com.zalderio.remove.participant.callback"), iq, from, "", jid);
    }

    @Override
    public void onGroupUserExit(boolean iq, String from, String jid) {
        LogMessage.v("group exit participants success", "::" + jid);
        sendBroadcastIntent(new Intent("com.zalderio.exit.participant.callback"), iq, from, "", jid);
    }

    @Override
    public void onGroupMakeAdmin(boolean iq, String from, String jid, String makeAdmin) {
        LogMessage.v("onGroupMakeAdmin", "::" + from);
        // For admin changes, jid goes into "user_jid" and the makeAdmin value into "message",
        // unlike the other group callbacks, which pass an empty user jid.
        sendBroadcastIntent(new Intent("com.zalderio.make.admin.callback"), iq, from, jid, makeAdmin);
    }

    @Override
    public void onGroupRevokeAdmin(boolean iq, String from, String jid, String makeAdmin) {
        sendBroadcastIntent(new Intent("com.zalderio.revoke.admin.callback"), iq, from, jid, makeAdmin);
    }

    @Override
    public void onGroupGetParticipants(boolean iq, String jid, List<Participant> participantList, Contact groupVCard) {
        groupOperations.handleGetGroupParticipantsResponse(iq, jid, participantList, groupVCard, connection, controller, context);
    }

    @Override
    public void onGroupGetGroupsCallback(boolean iq, List<String> groupList) {
        // Only groups missing from the roster are inserted with a notification and get a
        // participants request. Known groups are left alone.
        int len = groupList.size();
        for (int i = 0; i < len; i++) {
            if (!CfDatabaseManager.ROSTER.isRosterAvailable(groupList.get(i))) {
                insertGroup(groupList.get(i), getString(R.string.group_created));
                controller.getParticipants(connection, groupList.get(i));
            }
        }
    }

    /**
     * Shared helper for group and broadcast-list callbacks. Each receives the same four extras:
     * "error", "group_id", "user_jid" and "message".
     */
    private void sendBroadcastIntent(Intent intent, boolean iq, String from, String jid, String errorMessage) {
        intent.putExtra("error", iq);
        intent.putExtra("group_id", from);
        intent.putExtra("user_jid", jid);
        intent.putExtra("message", errorMessage);
        sendBroadcast(intent);
    }


    @Override
    public void onCreateBroadcastResponse(boolean iq, String from, String jid) {
        LogMessage.v("broadcast created", "::" + from);
        sendBroadcastIntent(new Intent("com.zalderio.create.broadcast.callback"), iq, from, "", jid);
    }

    @Override
    public void onGetBroadcastResponse(boolean iq, List<Broadcast> broadCastList) {
        LogMessage.v("broadcasts list", "::" + broadCastList);
        int len = broadCastList.size();
        for (int i = 0; i < len; i++) {
            Broadcast broadcast = broadCastList.get(i);
            // Unnamed broadcast lists are skipped, and lists already in the roster are not
            // inserted again.
            if (!TextUtils.isEmpty(broadcast.getName())) {
                if (!CfDatabaseManager.ROSTER.isRosterAvailable(broadcast.getJid())) {
                    BroadcastUtils.insertBroadcast(this, broadcast.getJid(), broadcast.getName(), broadcast.getParticipants());
                }
            }
        }
    }

    @Override
    public void onBroadcastUsersRemoveResponse(boolean iq, String from, String jid) {
        LogMessage.v("broadcast user removed", "::" + from);
        sendBroadcastIntent(new Intent("com.zalderio.remove.users.callback"), iq, from, "", jid);
    }

    @Override
    public void onBroadcastUsersAddResponse(boolean iq, String from, String jid) {
        LogMessage.v("broadcast user added", "::" + from);
        sendBroadcastIntent(new Intent("com.zalderio.add.users.callback"), iq, from, "", jid);
    }

    @Override
    public void onBroadcastUpdateResponse(boolean iq, String from, String jid) {
        LogMessage.v("broadcast updated", "::" + from);
        sendBroadcastIntent(new Intent("com.zalderio.update.broadcast.name.callback"), iq, from, "", jid);
    }

    @Override
    public void onBroadcastDeleteResponse(boolean iq, String from, String jid) {
        LogMessage.v("broadcast deleted", "::" + from);
        sendBroadcastIntent(new Intent("com.zalderio.delete.broadcast.callback"), iq, from, "", jid);
    }

    @Override
    public void onBroadCastLiveStreamStats(String groupId, String streamId, int viewersCount) {
        Intent intent = new Intent("com.zalderio.groups.livestreamstats");
        intent.putExtra("stream_id", streamId);
        intent.putExtra("group_jid", groupId);
        intent.putExtra("viewers_count", viewersCount);
        sendBroadcastIntent(intent);
    }

    @Override
    public void onUserSessionExists() {
        // The action string is the broadcast name receivers listen for when a user session already
        // exists.
        sendBroadcast(new Intent("jabber:iq:user_activities"));
    }

    @Override
    public void onWebPasswordChanged(boolean iq) {
        Intent intent = new Intent("com.zalderio.change_web_chat_key.callback");
        intent.putExtra("error", iq);
        sendBroadcastIntent(intent);
    }

    /**
     * Post-login work that must stay off the main thread. It runs once per authentication, started
     * from loginCallback.
     */
    private class HandleCallback extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Offline receipts and messages are flushed first, before the group and block-list
            // requests below, whose replies arrive later through the listener callbacks.
            sendOffline();
            // The group host is substituted into the R.string.sample_domain format to build the
            // address for the groups request.
            controller.getGroups(connection, String.format(getString(R.string.sample_domain),
                    Constants.getGroupHost()));
            controller.blockList(connection);
            controller.blockedList(connection);
            controller.getOpenSecureGroups(connection);
            return null;
        }
    }

    @Override
    public void onSecureGroupCreated(String groupJid, String jid, MUCItem item) {
        // The group and its notification are stored first, then the creator item with its
        // affiliation converted to the local code.
        insertGroup(groupJid, getString(R.string.group_created));
        CfDatabaseManager.GROUP_USER.insertOrUpdateGroupUsers(groupJid,
                com.talvotra.v2.utils.Utils.getJidWithoutResource(item.getJid()),
                GroupUtils.getMucUserAffiliation(item.getAffiliation()), "", false);
        Intent intent = new Intent("com.zalderio.secure.group.create.callback");
        intent.putExtra("group_id", groupJid);
        sendBroadcast(intent);
    }

    @Override
    public void onSecureGroupCreationError(String jid) {
        Intent intent = new Intent("com.zalderio.secure.group.create.error");
        intent.putExtra("group_id", jid);
        sendBroadcast(intent);
    }

    @Override
    public void invitationReceived(XMPPConnection conn, MultiUserChat room, String inviter, String reason, String password,
                                   org.jivesoftware.smack.packet.Message message) {
        try {
            // Every invitation is answered by granting membership to the inviter in that room.
            // Failures are only printed.
            room.grantMembership(inviter);
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void call(String fromId, String toId, String callId, String callType, String toDevice, String fromDevice, String callMode, String callStartType) {
        // Call signals are passed unchanged to CallUtils.
        CallUtils.handleCallSignal(fromId, toId, callId, callType, toDevice, fromDevice, callMode, callStartType);
    }

    @Override
    public ChatService getChatService() {
        return this;
    }


    /**
     * An inner class, so it holds a reference to the service. The lint warning is suppressed
     * because the task is short and ends with the connect attempt.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConnectionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Connects only an existing, configured, disconnected connection. A connected one
                // is left as it is.
                if (connection != null && !connection.isConnected() && connection.getConfiguration() != null) {
                    connection.connect();
                } else if (connection == null) {
                    // With no connection at all, the whole setup is rebuilt, which itself starts
                    // another ConnectionTask.
                    connectedToXmppServer();
                }
            } catch (Exception e) {
                LogMessage.e(e);
            }
            // Republished even after a failed connect, so isXMPPConnected() reflects the real
            // state.
            setXMPPConnection(connection);
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute and onPostExecute run on the main thread, so the flag changes there
            // while doInBackground runs on a worker thread.
            isConnecting = true;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isConnecting = false;
            setXMPPConnection(connection);
        }
    }
}
