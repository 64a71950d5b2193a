/*
 * Wraps one Smack XMPP TCP connection and turns its traffic into calls on app listener interfaces
 * for rosters, one-to-one and group messages, calls, broadcasts and secure (MUC) groups. Call
 * configureSettings first: it registers the stanza parsers, creates the shared StanzaHandler and
 * attaches the vCard, login and block listeners. Then pass the returned connection to
 * makeConnection, and attach setPresenceListener and setMessageListener, which route every
 * incoming presence and message to the private handlers. The outgoing methods each send one stanza
 * or IQ, and most report the reply asynchronously through whichever listener field is set at that
 * moment, so the setters should run before requests are sent.
 */
package com.talvotra.v2;

import android.text.TextUtils;
import android.util.Log;

import com.talvotra.v2.extension.AcknowledgeExtension;
import com.talvotra.v2.extension.CallContentExtension;
import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.extension.DeleteMessageExtension;
import com.talvotra.v2.extension.JoinOpenGroupExtension;
import com.talvotra.v2.extension.LiveStreamExtensionElement;
import com.talvotra.v2.extension.RespondMUCRequestExtension;
import com.talvotra.v2.extension.StatusExtension;
import com.talvotra.v2.iqfilter.BlockContactListener;
import com.talvotra.v2.iqfilter.LoginFilter;
import com.talvotra.v2.iqfilter.UnblockContactListener;
import com.talvotra.v2.iqfilter.VcardIQFilter;
import com.talvotra.v2.iqresponse.ResponseAddParticipant;
import com.talvotra.v2.iqresponse.ResponseBlockList;
import com.talvotra.v2.iqresponse.ResponseBlockUser;
import com.talvotra.v2.iqresponse.ResponseBlockedList;
import com.talvotra.v2.iqresponse.ResponseCarbonReceived;
import com.talvotra.v2.iqresponse.ResponseCarbonSent;
import com.talvotra.v2.iqresponse.ResponseClearOrDeleteMessage;
import com.talvotra.v2.iqresponse.ResponseComposing;
import com.talvotra.v2.iqresponse.ResponseCreateGroup;
import com.talvotra.v2.iqresponse.ResponseIQ;
import com.talvotra.v2.iqresponse.ResponseIQAcknowledge;
import com.talvotra.v2.iqresponse.ResponseIQGroup;
import com.talvotra.v2.iqresponse.ResponseIQLogin;
import com.talvotra.v2.iqresponse.ResponseIqSeen;
import com.talvotra.v2.iqresponse.ResponseOpenSecureGroups;
import com.talvotra.v2.iqresponse.ResponseTimeStamp;
import com.talvotra.v2.iqresponse.ResponseUnblockUser;
import com.talvotra.v2.iqs.IQAddParticipants;
import com.talvotra.v2.iqs.IQBlockContact;
import com.talvotra.v2.iqs.IQBlockList;
import com.talvotra.v2.iqs.IQBlockedUsers;
import com.talvotra.v2.iqs.IQBroadcast;
import com.talvotra.v2.iqs.IQCarbons;
import com.talvotra.v2.iqs.IQCheckMuGGroupMember;
import com.talvotra.v2.iqs.IQCreateGroup;
import com.talvotra.v2.iqs.IQDeleteGroupMessage;
import com.talvotra.v2.iqs.IQGetBroadcasts;
import com.talvotra.v2.iqs.IQGetGroupRequest;
import com.talvotra.v2.iqs.IQGetGroups;
import com.talvotra.v2.iqs.IQGetOpenSecureGroups;
import com.talvotra.v2.iqs.IQGetParticipants;
import com.talvotra.v2.iqs.IQGetProfile;
import com.talvotra.v2.iqs.IQGetRoster;
import com.talvotra.v2.iqs.IQGetRosterGroups;
import com.talvotra.v2.iqs.IQGetRostersGroups;
import com.talvotra.v2.iqs.IQGetSuggestedAroundGroups;
import com.talvotra.v2.iqs.IQGetSuggestedGroup;
import com.talvotra.v2.iqs.IQGetUserRosterGroups;
import com.talvotra.v2.iqs.IQGroupComposing;
import com.talvotra.v2.iqs.IQGroupMessage;
import com.talvotra.v2.iqs.IQGroupVcardUpdate;
import com.talvotra.v2.iqs.IQLiveStreamStats;
import com.talvotra.v2.iqs.IQParticipants;
import com.talvotra.v2.iqs.IQRemoveGroupRequest;
import com.talvotra.v2.iqs.IQSetGroupInfo;
import com.talvotra.v2.iqs.IQSetGroupRequest;
import com.talvotra.v2.iqs.IQUnblockContact;
import com.talvotra.v2.iqs.IQUpdateBroadcasts;
import com.talvotra.v2.iqs.IQUpdateVCard;
import com.talvotra.v2.iqs.IQWebPassword;
import com.talvotra.v2.iqs.LastSeenIQ;
import com.talvotra.v2.iqs.RegisterNotifyIQ;
import com.talvotra.v2.listener.BroadcastListener;
import com.talvotra.v2.listener.CallListener;
import com.talvotra.v2.listener.GroupListener;
import com.talvotra.v2.listener.RosterCallbackListener;
import com.talvotra.v2.listener.SecureGroupListener;
import com.talvotra.v2.models.Call;
import com.talvotra.v2.models.ChatMessage;
import com.talvotra.v2.models.ConnectionSettings;
import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Profile;
import com.talvotra.v2.providers.AcknowledgeProvider;
import com.talvotra.v2.providers.BlockListProvider;
import com.talvotra.v2.providers.BlockProvider;
import com.talvotra.v2.providers.BlockedUserListProvider;
import com.talvotra.v2.providers.CallProvider;
import com.talvotra.v2.providers.CarbonReceivedProvider;
import com.talvotra.v2.providers.CarbonSentProvider;
import com.talvotra.v2.providers.ChatContentProvider;
import com.talvotra.v2.providers.ClearOrDeleteMessageProvider;
import com.talvotra.v2.providers.DeleteMessageExtensionProvider;
import com.talvotra.v2.providers.GetVCardProvider;
import com.talvotra.v2.providers.GroupChatProvider;
import com.talvotra.v2.providers.GroupComposingProvider;
import com.talvotra.v2.providers.LiveStreamStatsProvider;
import com.talvotra.v2.providers.LoginProvider;
import com.talvotra.v2.providers.OpenSecureGroupProvider;
import com.talvotra.v2.providers.ParticipantsProvider;
import com.talvotra.v2.providers.ProviderBroadcasts;
import com.talvotra.v2.providers.RespondMUCRequestProvider;
import com.talvotra.v2.providers.ResultProvider;
import com.talvotra.v2.providers.RosterProvider;
import com.talvotra.v2.providers.SeenProvider;
import com.talvotra.v2.providers.SubscribeProvider;
import com.talvotra.v2.providers.TimeStampProvider;
import com.talvotra.v2.providers.UnblockProvider;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.v2.utils.LoginTask;
import com.talvotra.v2.utils.StanzaHandler;
import com.talvotra.v2.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.iqregister.provider.RegistrationProvider;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MUCRole;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class having all IQs(read, write) connections with XMPP server.
 * Incoming data will be sent to View classes through interfaces of its own.
 */
public class XMPPConnectionController implements MessageListener {

    /**
     * Called for progression of roster and profile updates.
     */
    private RosterCallbackListener rosterListener;

    /**
     * Called for progression of one to one messages.
     */
    private com.talvotra.v2.listener.MessageListener messageListener;

    /**
     * Called for progression of login.
     */
    private com.talvotra.v2.listener.LoginListener loginListener;

    /**
     * Called for progression of group chat.
     */
    private GroupListener groupListener;

    /**
     * Called for progression of broadcast chat.
     */
    private BroadcastListener broadcastListener;

    /**
     * Called for progression of secure groups.
     */
    private SecureGroupListener secureGroupListener;

    /**
     * checks for secure group
     */
    private boolean isSecureGroup = false;

    /**
     * Called for managing call actions. For example, start, end call etc.
     */
    private CallListener callListener;

    /**
     * instance for handling stanzas.
     */
    private StanzaHandler stanzaHandler;

    /**
     * Random value for updating message status.
     */
    private Random rnd = new Random();

    /**
     * Configure Properties for login and other iq connections
     *
     * @param connectionSettings connection settings
     */
    public XMPPTCPConnection configureSettings(final ConnectionSettings connectionSettings) {
        // Builds the connection configuration only; the returned connection is not yet connected
        // or logged in, which is the job of makeConnection afterwards.
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setResource(connectionSettings.getXmppResource());
        builder.setServiceName(connectionSettings.getXmppDomain());
        builder.setHost(connectionSettings.getXmppHost());
        builder.setPort(connectionSettings.getXmppPort());
        // Turns on Smack's debugger for every connection built here, so raw stanza traffic is
        // written to its debug output.
        builder.setDebuggerEnabled(true);

        // The StanzaHandler is created here and nowhere else, and the message listeners below call
        // it directly, so configureSettings must run before setMessageListener starts receiving
        // messages.
        stanzaHandler = new StanzaHandler();
        // A missing user name or password becomes an empty string, so the builder always receives
        // non-null credentials; authentication with empty credentials is left to the server to
        // reject.
        String userName = connectionSettings.getUserName() == null ? "" : connectionSettings.getUserName();
        String password = connectionSettings.getPassword() == null ? "" : connectionSettings.getPassword();
        builder.setUsernameAndPassword(userName, password);
        // These SASL settings are static in Smack and apply to every connection in the process:
        // DIGEST-MD5 stays allowed and SCRAM-SHA-1 is excluded from negotiation.
        SASLAuthentication.unBlacklistSASLMechanism("DIGEST-MD5");
        SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
        // Providers live in Smack's static ProviderManager, so they are registered before the
        // connection exists so that the very first stanzas are parsed into the custom types the
        // listeners cast to; calling this again re-registers the same entries.
        addProviders();

        XMPPTCPConnection connection = new XMPPTCPConnection(builder.build());
        // Each listener is paired with a filter that decides which stanzas reach it; they run
        // asynchronously on Smack's listener threads, not on the caller's thread.
        connection.addAsyncStanzaListener(new VcardIQListener(connection), new VcardIQFilter());
        connection.addAsyncStanzaListener(new LoginListener(connection), new LoginFilter());
        // Separate BlockListListener instances are attached for block pushes and unblock pushes;
        // both end in the same blocklist refresh.
        connection.addAsyncStanzaListener(new BlockListListener(connection), new BlockContactListener());
        connection.addAsyncStanzaListener(new BlockListListener(connection), new UnblockContactListener());
        // The caller owns the returned connection and is expected to hand it to makeConnection and
        // to the listener setup methods.
        return connection;
    }

    /**
     * This method having all providers of custom IQ responses from the server.
     */
    private void addProviders() {
        // Each entry maps an element name plus namespace to a parser; the casts in the listeners
        // of this class (to response and extension types) assume the parsers registered here
        // produce those types for matching stanzas.
        ProviderManager.addIQProvider("query", "jabber:iq:roster", new RosterProvider());
        ProviderManager.addIQProvider("vCard", "vcard-temp", new GetVCardProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:contactsync", new ResultProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:groups", new OpenSecureGroupProvider());
        // Several extensions share the urn:xmpp:receipts namespace and differ only by element
        // name; setMessageListener looks up that namespace and then switches on getElementName to
        // tell them apart.
        ProviderManager.addExtensionProvider("acknowledge", "urn:xmpp:receipts", new AcknowledgeProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        ProviderManager.addExtensionProvider("seen", "urn:xmpp:receipts", new SeenProvider());
        // Timestamps in urn:xmpp:messagetime are read by nearly every message branch below, which
        // read them without a null check.
        ProviderManager.addExtensionProvider("timestamp", "urn:xmpp:messagetime", new TimeStampProvider());
        ProviderManager.addExtensionProvider("members", "http://jabber.org/protocol/liveStreamCount", new LiveStreamStatsProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:register", new RegistrationProvider());
        ProviderManager.addIQProvider("join", "urn:xmpp:mix:0", new SubscribeProvider());
        ProviderManager.addExtensionProvider("event", "http://jabber.org/protocol/pubsub#event", new ParticipantsProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:mixgroupchat", new GroupChatProvider());
        // Both the composing and gone chat states go through the same provider, so
        // handleGroupComposingMessage receives either state through one extension type.
        ProviderManager.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", new GroupComposingProvider());
        ProviderManager.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", new GroupComposingProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:mod_broadcast", new ProviderBroadcasts());
        ProviderManager.addIQProvider("query", "jabber:iq:user_activities", new LoginProvider());
        // The two carbon wrappers share a namespace; the message listener asks for them by element
        // name first, then fetches them by namespace when unwrapping the forwarded message.
        ProviderManager.addExtensionProvider("sent", "urn:xmpp:carbons:2", new CarbonSentProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:carbons:2", new CarbonReceivedProvider());
        ProviderManager.addExtensionProvider("messageclear", "urn:xmpp:receipts", new ClearOrDeleteMessageProvider());
        ProviderManager.addExtensionProvider("chatcontent", "urn:xmpp:content", new ChatContentProvider());
        ProviderManager.addExtensionProvider("requeststatus", "http://jabber.org/protocol/securegroupstatus", new RespondMUCRequestProvider());
        ProviderManager.addIQProvider("blocklist", "urn:xmpp:blocking", new BlockListProvider());
        ProviderManager.addIQProvider("block", "urn:xmpp:blocking", new BlockProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:user_activities", new BlockedUserListProvider());
        ProviderManager.addIQProvider("unblock", "urn:xmpp:blocking", new UnblockProvider());
        // Call signalling travels inside ordinary chat messages as this extension, which the
        // message listener checks for before looking at the body.
        ProviderManager.addExtensionProvider("call", "urn:xmpp:call", new CallProvider());
        // The recall element is matched by name in the message listener, and that check runs
        // before every other branch, including carbons.
        ProviderManager.addExtensionProvider("recall", "urn:xmpp:receipts", new DeleteMessageExtensionProvider());
    }

    /**
     * Mark connection to be created and done.
     *
     * @param connection Connection to be made with XMPP server
     */
    public void makeConnection(XMPPTCPConnection connection) {
        // A null connection is silently ignored; otherwise the login is delegated to LoginTask and
        // this method does not wait for its outcome.
        if (connection != null) {
            new LoginTask(connection).execute();
        }
    }

    /**
     * Set Roster callbacks through Interface call.
     *
     * @param rosterListener Interface object to listen updates with Roster
     */
    public void setRosterListener(final RosterCallbackListener rosterListener) {
        // Listener fields are read from Smack's listener threads whenever stanzas arrive; setting
        // one later does not replay events that were already delivered while it was null.
        this.rosterListener = rosterListener;
    }

    /**
     * Set SecureGroup callbacks through Interface call.
     *
     * @param secureGroupListener Interface object to listen updates with SecureGroup
     */
    public void setSecureGroupListener(final SecureGroupListener secureGroupListener) {
        this.secureGroupListener = secureGroupListener;
    }

    /**
     * Set Message listeners through Interface callbacks.
     *
     * @param messageCallbacks Interface callbacks
     */
    public void setMessageListener(final com.talvotra.v2.listener.MessageListener messageCallbacks) {
        this.messageListener = messageCallbacks;
    }

    /**
     * Set Group related callbacks through Interface call.
     *
     * @param groupListener Interface object to listen updates with Group
     */
    public void setGroupListener(final GroupListener groupListener) {
        this.groupListener = groupListener;
    }

    /**
     * Set Broadcast related callbacks through Interface call.
     *
     * @param broadcastListener Interface object to listen updates with Broadcast
     */
    public void setBroadcastListener(final BroadcastListener broadcastListener) {
        this.broadcastListener = broadcastListener;
    }

    /**
     * Set Login related callbacks through Interface call.
     *
     * @param loginListener Interface object to listen updates with Login
     */
    public void setLoginListener(final com.talvotra.v2.listener.LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Set listener to handle call actions.
     *
     * @param callListener call listener.
     */
    public void setCallListener(final CallListener callListener) {
        this.callListener = callListener;
    }

    /**
     * Asynchronously listen for server presence status.
     *
     * @param connection XMPP connection
     */
    public void setPresenceListener(final XMPPTCPConnection connection) {

        // The filter accepts every Presence stanza, which makes the cast below always succeed.
        StanzaTypeFilter filter = new StanzaTypeFilter(Presence.class);
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                Presence presence = (Presence) packet;
                // Every presence reaches the roster listener first, before and independently of
                // the more specific checks that follow.
                if (rosterListener != null) {
                    rosterListener.onRosterPresenceChanged(presence);
                }

                // A presence carrying the user_activities extension triggers a full roster
                // refetch, passed contactSync false.
                if (presence.getExtension("jabber:iq:user_activities") != null) {
                    getRoster(connection, false);
                }

                // Presences carrying MUC user data are room events, such as room creation or
                // occupant changes, and go to the secure group handler.
                if (presence.getExtension("http://jabber.org/protocol/muc#user") != null) {
                    handleSecureGroupResponse(presence, connection);
                }

                // Only a vCard update announcement whose bare sender equals its bare recipient,
                // meaning the user's own profile changed, triggers a refetch of the connected
                // user's own profile.
                if (presence.hasExtension("x", "vcard-temp:x:update")
                        && Utils.getJidWithoutResource(presence.getFrom()).equals(Utils.getJidWithoutResource(presence.getTo()))) {
                    getProfile(connection, Utils.getJidWithoutResource(connection.getUser()));
                }

            }
        }, filter);
    }

    /**
     * Handles the muc group response from the server
     *
     * @param presence   Stanza representing status of entity
     * @param connection XMPP connection
     */
    private void handleSecureGroupResponse(Presence presence, XMPPTCPConnection connection) {
        try {
            // The muc#user extension is fetched several more times below and cast to MUCUser each
            // time; all lookups return the same element.
            ExtensionElement extensionEl = presence.getExtension("http://jabber.org/protocol/muc#user");

            // Only available and error presences are acted on; unavailable and other types fall
            // through with no callback.
            if (extensionEl != null && presence.getType().equals(Presence.Type.available)) {
                // The room-created path requires the first status code to be 201 (room created,
                // per XEP-0045) and the second to be 110 (presence about this user), in that
                // order.
                if (!(((MUCUser) presence.getExtension("http://jabber.org/protocol/muc#user")).getStatus().isEmpty()) &&
                        ((MUCUser.Status) ((MUCUser) presence.getExtension("http://jabber.org/protocol/muc#user"))
                                .getStatus().toArray()[0]).getCode() == 201 &&
                        ((MUCUser.Status) ((MUCUser) presence.getExtension("http://jabber.org/protocol/muc#user"))
                                .getStatus().toArray()[1]).getCode() == 110) {

                    // The room is addressed by the bare jid of the presence sender, so the
                    // occupant nickname resource is dropped.
                    MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(connection)
                            .getMultiUserChat(Utils.getJidWithoutResource(presence.getFrom()));

                    // The room is reconfigured as moderated and persistent through an answer form;
                    // createSecureGroup submits the same two settings when it creates the room.
                    Form form = multiUserChat.getConfigurationForm().createAnswerForm();
                    form.setAnswer("muc#roomconfig_moderatedroom", true);
                    form.setAnswer("muc#roomconfig_persistentroom", true);
                    multiUserChat.sendConfigurationForm(form);
                    // The nickname used to join is the id part of the connected user's jid, the
                    // same nickname createSecureGroup uses.
                    multiUserChat.join(Utils.getIdFromJid(connection.getUser()));

                    // The listener receives the room bare jid, the full recipient jid and the
                    // MUCItem describing this user's affiliation and role.
                    secureGroupListener.onSecureGroupCreated(Utils.getJidWithoutResource(presence.getFrom()),
                            presence.getTo(), ((MUCUser) presence.getExtension("http://jabber.org/protocol/muc#user")).getItem());
                    // isSecureGroup, set by createSecureGroup, is cleared once creation has either
                    // succeeded or failed.
                    isSecureGroup = false;
                } else if (((MUCUser) extensionEl).getItem() != null) {

                    // Ordinary occupant presences carry an item whose affiliation and role
                    // describe the occupant's standing in the room.
                    MUCItem mucItem = ((MUCUser) extensionEl).getItem();

                    // Whether the occupant resolves to the connected user or to someone else, the
                    // listener gets the room bare jid, the occupant id joined with "@" and the
                    // connection host, and the item's affiliation and role.
                    if (mucItem != null && !TextUtils.isEmpty(mucItem.getJid())
                            && (Utils.getMucUserId(presence.getFrom()) + "@" + connection.getHost()).equals(connection.getUser())) {

                        secureGroupListener.onSecureGroupCallback(Utils.getJidWithoutResource(presence.getFrom()),
                                Utils.getMucUserId(presence.getFrom()) + "@" + connection.getHost(),
                                mucItem.getAffiliation(), mucItem.getRole());

                    } else if (mucItem != null) {

                        secureGroupListener.onSecureGroupCallback(Utils.getJidWithoutResource(presence.getFrom()),
                                Utils.getMucUserId(presence.getFrom()) + "@" + connection.getHost(),
                                mucItem.getAffiliation(), mucItem.getRole());
                    }
                }

            } else if (extensionEl != null && presence.getType().equals(Presence.Type.error)) {
                // An error presence on a room is reported as a creation failure for that room, and
                // the pending creation flag is cleared.
                secureGroupListener.onSecureGroupCreationError(Utils.getJidWithoutResource(presence.getFrom()));
                isSecureGroup = false;
            }
        } catch (SmackException.NoResponseException e) {
            // Any failure in the configure-and-join steps is only logged, and the secure group
            // listener is then never called for this presence.
            LogMessage.e(e);
        } catch (SmackException.NotConnectedException e) {
            LogMessage.e(e);
        } catch (XMPPException.XMPPErrorException e) {
            LogMessage.e(e);
        }
    }

    /**
     * For sending join group request to the user.
     *
     * @param connection connection XMPP connection
     * @param groupId    muc group id
     */
    public void sendSecureGroupJoinRequest(final XMPPTCPConnection connection, final String groupId) {

        try {
            // The request carries the connected user's bare jid and the id part of the group jid;
            // the reply is delivered to the callback below on a Smack thread.
            connection.sendIqWithResponseCallback(new IQSetGroupRequest(Utils.getJidWithoutResource(connection.getUser()),
                    Utils.getIdFromJid(groupId)), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseUpdateResult(packet);
                }

                private void parseUpdateResult(Stanza result) {
                    try {
                        // The reply is re-parsed from its XML string with a DOM parser just to
                        // read the type attribute of the root iq element.
                        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        InputSource inputSource = new InputSource();
                        inputSource.setCharacterStream(new StringReader(result.toString()));
                        Document xmlDocument = documentBuilder.parse(inputSource);
                        NodeList nodeList = xmlDocument.getElementsByTagName("iq");
                        Element node = (Element) nodeList.item(0);

                        // Success is true only when the type is "result" compared
                        // case-insensitively, so an error reply or a missing attribute reports
                        // false.
                        if (secureGroupListener != null)
                            secureGroupListener.onJoinGroupResponse(Utils.getIdFromJid(groupId), "result".equalsIgnoreCase(node.getAttribute("type")));

                    } catch (IOException | ParserConfigurationException | SAXException e) {
                        LogMessage.e(e);
                    }

                }
            });
        } catch (Exception aE) {
            // A send that fails before any reply, for example when not connected, is only logged,
            // and the listener is never called.
            LogMessage.e(aE);
        }
    }

    public void grandUserRequest(final XMPPTCPConnection connection, String groupId, final String jid) {

        try {

            // The room is looked up by the bare form of the group jid, so a nickname resource on
            // groupId has no effect.
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(Utils.getJidWithoutResource(groupId));

            // grantMembership waits for the server's answer, so this call blocks the caller's
            // thread up to Smack's reply timeout; failures are logged, not reported.
            muc.grantMembership(Utils.getJidWithoutResource(jid));
        } catch (SmackException.NoResponseException e) {
            LogMessage.e(e);

        } catch (XMPPException.XMPPErrorException e) {
            LogMessage.e(e);
        } catch (SmackException.NotConnectedException e) {
            LogMessage.e(e);
        }

    }

    public void getSecureGroupRequest(final XMPPTCPConnection connection, final String toJid) {

        try {
            // Only the id part of the target jid goes into the request; the reply is expected to
            // parse as ResponseOpenSecureGroups.
            connection.sendIqWithResponseCallback(new IQGetGroupRequest(Utils.getIdFromJid(toJid)), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {

                    // A reply of another type makes the cast throw inside the callback; the
                    // surrounding catch only covers the send, not the callback.
                    ResponseOpenSecureGroups iq = (ResponseOpenSecureGroups) packet;
                    if (secureGroupListener != null) {
                        // Success is true only for a result IQ; the vCard data is passed along in
                        // both cases.
                        secureGroupListener.onGroupRequestCallback(IQ.Type.result.equals(iq.getType()),
                                iq.getSecureOpenGroupVcard());
                    }
                }
            });
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    public void removeSecureGroupRequest(final XMPPTCPConnection connection, final String toJid, String jid) {
        try {

            // The request carries the jid to remove and the id part of the group jid.
            connection.sendIqWithResponseCallback(new IQRemoveGroupRequest(jid, Utils.getIdFromJid(toJid)), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseUpdateResult(packet);
                }

                private void parseUpdateResult(Stanza result) {

                    try {
                        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        InputSource inputSource = new InputSource();
                        inputSource.setCharacterStream(new StringReader(result.toString()));
                        Document xmlDocument = documentBuilder.parse(inputSource);
                        NodeList nodeList = xmlDocument.getElementsByTagName("iq");
                        Element node = (Element) nodeList.item(0);

                        if (secureGroupListener != null)
                            secureGroupListener.onRemovedGroupRequest(Utils.getJidWithoutResource(result.getFrom()), "result".equalsIgnoreCase(node.getAttribute("type")));

                    } catch (IOException | ParserConfigurationException | SAXException e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Asynchronously listen for message status.
     *
     * @param connection XMPP connection
     */
    public void setMessageListener(final XMPPTCPConnection connection) {
        try {
            // One listener handles every Message stanza; the branches below choose a handler by
            // extension and message type, and each branch returns or ends the dispatch.
            StanzaTypeFilter filter = new StanzaTypeFilter(Message.class);
            connection.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(final Stanza packet) {
                    Message message = (Message) packet;

                    // Carbon wrappers are found by element name, so sent and received copies can
                    // be told apart before unwrapping.
                    ExtensionElement sentCarbon = packet.getExtension("sent", "urn:xmpp:carbons:2");
                    ExtensionElement receivedCarbon = packet.getExtension("received", "urn:xmpp:carbons:2");
                    // This lookup uses the namespace only, so it returns whichever
                    // urn:xmpp:receipts extension the message carries, and the element name check
                    // below decides whether it is a recall.
                    ExtensionElement recalledMessage = packet.getExtension("urn:xmpp:receipts");

                    // Recalls are handled before any type or carbon check, so a recall is never
                    // treated as a normal message.
                    if (recalledMessage != null && "recall".equals(recalledMessage.getElementName())) {
                        LogMessage.i("Recall", "Recall message received");
                        handleDeletedMessage((DeleteMessageExtension) recalledMessage, connection, message);
                    } else {

                        // Messages that are not carbons are dispatched by type in a fixed order:
                        // error is dropped, normal goes to the mix group handler, headline goes to
                        // the composing and stream-stats handler, groupchat goes to the MUC
                        // handler, and everything else is handled as a one-to-one chat.
                        if (sentCarbon == null && receivedCarbon == null) {
                            if (message.getType() == Message.Type.error) {
                                return;
                            }

                            if (message.getType() == Message.Type.normal) {
                                // The carbons flag is false because this is the original message,
                                // not a copy forwarded from another resource.
                                handleHeadLineMessage(message, connection, false);
                                return;
                            }

                            if (message.getType() == Message.Type.headline) {
                                handleGroupComposingMessage(message);
                                return;
                            }

                            if (message.getType() == Message.Type.groupchat) {
                                handleMUCMessage(message, connection);
                            } else {

                                String msgBody = message.getBody();

                                // Call signalling is checked before the body, so a call message is
                                // never shown as chat text even if it carries a body.
                                if (message.getExtension("call", "urn:xmpp:call") != null) {

                                    LogMessage.v("XMPP call::", "call");
                                    CallContentExtension callExtension = (CallContentExtension) message.getExtension("call", "urn:xmpp:call");
                                    // The server timestamp extension is read without a null check
                                    // and passed to the call listener with the call fields.
                                    ResponseTimeStamp timeStampExtension = message.getExtension("timestamp", "urn:xmpp:messagetime");

                                    callListener.call(callExtension.getCallId(), callExtension.getCaller(), callExtension.getCallee(),
                                            callExtension.getCallType(), callExtension.getCallStatus(),
                                            callExtension.getCallerDevice(), timeStampExtension.getTimeStamp(), callExtension.getCallerSocketId());

                                } else if (msgBody != null) {
                                    if (messageListener != null) {
                                        stanzaHandler.handleIncomingMsg(message, messageListener);
                                    }

                                    LogMessage.v("messageee:MEssage filter", "message receiveddddd" + msgBody);
                                } else if (message.getExtension("urn:xmpp:receipts") != null) {
                                    // The element name picks the receipt kind; names not listed
                                    // fall through the switch with no callback.
                                    switch (message.getExtension("urn:xmpp:receipts").getElementName()) {
                                        case "received":
                                            String receivedTimeStamp = ((ResponseTimeStamp) message.getExtension("timestamp", "urn:xmpp:messagetime")).getTimeStamp();
                                            // Receipts from the user's own bare jid, sent by
                                            // another of the user's resources, are ignored here so
                                            // that a user's own devices do not mark their messages
                                            // as delivered.
                                            if (!Utils.getJidWithoutResource(message.getFrom()).equals(Utils.getJidWithoutResource(connection.getUser()))) {
                                                DeliveryReceipt deliveryReceipt = (DeliveryReceipt) message.getExtension("received", "urn:xmpp:receipts");
                                                // The listener gets the sender's bare jid, the id of
                                                // the message being acknowledged, the server
                                                // timestamp and the receipt stanza's own id.
                                                messageListener.onMsgDeliveryReceived(Utils.getJidWithoutResource(message.getFrom()), deliveryReceipt.getId(), receivedTimeStamp, message.getStanzaId());
                                            }
                                            break;
                                        case "seen":
                                            String seenTimeStamp = ((ResponseTimeStamp) message.getExtension("timestamp", "urn:xmpp:messagetime")).getTimeStamp();
                                            if (!Utils.getJidWithoutResource(message.getFrom()).equals(Utils.getJidWithoutResource(connection.getUser()))) {
                                                ResponseIqSeen seen = (ResponseIqSeen) message.getExtension("seen", "urn:xmpp:receipts");
                                                messageListener.onMsgSeenReceived(Utils.getJidWithoutResource(message.getFrom()), seen.getId(), seenTimeStamp, message.getStanzaId());
                                            }

                                            break;

                                        case "acknowledge":
                                            ResponseIQAcknowledge acknowledge = (ResponseIQAcknowledge) message.getExtension("acknowledge", "urn:xmpp:receipts");
                                            if (acknowledge.getSendTo().contains("@conference.")) {
                                                messageListener.onMsgAcknowledgementReceived(acknowledge.getId(), acknowledge.getType(), acknowledge.getSendTo(), "groupchat");
                                            } else {
                                                messageListener.onMsgAcknowledgementReceived(acknowledge.getId(), acknowledge.getType(), acknowledge.getSendTo(), "chat");
                                            }

                                            break;

                                        case "clear_message":
                                            // The extension is fetched by element name
                                            // clear_message, and its type field then chooses
                                            // clearing one conversation, deleting specific ids, or
                                            // clearing everything; other types produce no
                                            // callback.
                                            ResponseClearOrDeleteMessage removeMessageExtension = (ResponseClearOrDeleteMessage) message.getExtension("clear_message", "urn:xmpp:receipts");
                                            if (removeMessageExtension.getType().equals("clear_message")) {
                                                messageListener.onMessagesCleared(removeMessageExtension.getRemoveMessageUser());
                                            } else if (removeMessageExtension.getType().equals("delete_message")) {
                                                messageListener.onMessagesDeleted(removeMessageExtension.getMessageIds());
                                            } else if (removeMessageExtension.getType().equals("clear_all")) {
                                                messageListener.onAllMessagesCleared();
                                            }
                                            break;
                                        case "userblocked":
                                            // A userblocked notice triggers a fresh fetch of the
                                            // blocked users list instead of being reported
                                            // directly.
                                            blockedList(connection);
                                    }
                                } else if (message.getExtension("http://jabber.org/protocol/chatstates") != null) {
                                    if (message.getType() == Message.Type.headline) {
                                        return;
                                    }
                                    // For one-to-one chats the group argument is empty and the
                                    // state is the element name, for example "composing" or
                                    // "gone".
                                    ExtensionElement composing = message.getExtension("http://jabber.org/protocol/chatstates");
                                    String jidTyping = Utils.getJidWithoutResource(message.getFrom());
                                    messageListener.onTypingStatus(jidTyping, "", composing.getElementName());
                                }
                            }
                        } else {
                            // The forwarded message inside the carbon is what gets reported; a
                            // received carbon is checked first if both wrappers were somehow
                            // present.
                            Message carbonMessage = null;

                            if (receivedCarbon != null) {
                                ResponseCarbonReceived carbonReceived = (ResponseCarbonReceived) packet.getExtension("urn:xmpp:carbons:2");
                                carbonMessage = (Message) carbonReceived.getForwarded().getForwardedPacket();
                            } else if (sentCarbon != null) {
                                ResponseCarbonSent carbonSent = (ResponseCarbonSent) packet.getExtension("urn:xmpp:carbons:2");
                                carbonMessage = (Message) carbonSent.getForwarded().getForwardedPacket();
                            }

                            // These type checks look at the outer carbon wrapper, while the
                            // handlers are given the inner forwarded message.
                            if (message.getType() == Message.Type.error) {
                                return;
                            }

                            if (message.getType() == Message.Type.normal) {
                                // The carbons flag is true so the mix group handler knows this
                                // copy came through another resource of the same account.
                                handleHeadLineMessage(carbonMessage, connection, true);
                                return;
                            }

                            if (message.getType() == Message.Type.headline) {
                                handleGroupComposingMessage(carbonMessage);
                                return;
                            }

                            if (carbonMessage.getBody() != null) {
                                // The timestamp is read from the outer carbon wrapper, not from
                                // the forwarded message.
                                String carbonTimeStamp = ((ResponseTimeStamp) message.getExtension("timestamp", "urn:xmpp:messagetime")).getTimeStamp();
                                // A sent carbon is a message this user sent from another device;
                                // broadcast details from the content extension are passed along
                                // when present, otherwise nulls.
                                if (sentCarbon != null) {
                                    ChatContentExtension chatContentExtension = (ChatContentExtension) carbonMessage.getExtension("urn:xmpp:content");
                                    if (chatContentExtension != null)
                                        stanzaHandler.sendCarbonMsgToSender(carbonMessage, carbonTimeStamp, messageListener, true, chatContentExtension.getBroadcastMsgId(), chatContentExtension.getBroadcastId(), chatContentExtension.getMessageType());
                                    else
                                        stanzaHandler.sendCarbonMsgToSender(carbonMessage, carbonTimeStamp, messageListener, true, null, null, null);
                                } else if (receivedCarbon != null) {
                                    // A received carbon is a message that another of the user's
                                    // resources received; it carries no broadcast details.
                                    stanzaHandler.sendCarbonMsgToSender(carbonMessage, carbonTimeStamp, messageListener, false, null, null, null);

                                }
                            } else if (carbonMessage.getExtension("urn:xmpp:receipts") != null) {
                                switch (carbonMessage.getExtension("urn:xmpp:receipts").getElementName()) {
                                    case "received":
                                        // As in the non-carbon branch, receipts whose inner sender
                                        // is the user's own bare jid produce no delivery callback.
                                        String receivedTimeStamp = ((ResponseTimeStamp) message.getExtension("timestamp", "urn:xmpp:messagetime")).getTimeStamp();
                                        DeliveryReceipt deliveryReceipt = (DeliveryReceipt) carbonMessage.getExtension("received", "urn:xmpp:receipts");
                                        if (!Utils.getJidWithoutResource(carbonMessage.getFrom()).equals(Utils.getJidWithoutResource(connection.getUser())))
                                            messageListener.onMsgDeliveryReceived(Utils.getJidWithoutResource(carbonMessage.getFrom()), deliveryReceipt.getId(), receivedTimeStamp, message.getStanzaId());
                                        break;

                                    case "seen":
                                        String seenTimeStamp = ((ResponseTimeStamp) message.getExtension("timestamp", "urn:xmpp:messagetime")).getTimeStamp();
                                        ResponseIqSeen seenExtension = (ResponseIqSeen) carbonMessage.getExtension("seen", "urn:xmpp:receipts");
                                        // A seen receipt from another user is reported as seen,
                                        // while one sent by this user's other resource means the
                                        // user read the conversation elsewhere and is reported
                                        // with the inner recipient's bare jid.
                                        if (!Utils.getJidWithoutResource(carbonMessage.getFrom()).equals(Utils.getJidWithoutResource(connection.getUser())))
                                            messageListener.onMsgSeenReceived(Utils.getJidWithoutResource(carbonMessage.getFrom()), seenExtension.getId(), seenTimeStamp, message.getStanzaId());
                                        else
                                            messageListener.onMsgSeenOnWeb(Utils.getJidWithoutResource(carbonMessage.getTo()), carbonMessage.getStanzaId());
                                        break;

                                    case "userblocked":
                                        // Inside carbons a userblocked notice is only logged and
                                        // does not trigger a blocklist fetch.
                                        LogMessage.v("Tag seen", "Tag seen");
                                        break;
                                }
                            }
                        }
                    }
                }
            }, filter);
        } catch (Exception aE) {
            // Only failures while registering the listener are caught here; exceptions inside
            // processPacket are not wrapped by this try.
            LogMessage.e(aE);
        }
    }

    /**
     * Perform delete message action.
     *
     * @param delete     Message extension.
     * @param connection XMPP connection.
     */
    private void handleDeletedMessage(DeleteMessageExtension delete, XMPPTCPConnection connection, Message message) {
        // The listener receives the recalled message id from the extension and the full sender jid
        // including its resource.
        if (messageListener != null) {
            messageListener.onMessageDeleted(delete.getMessageId(), message.getFrom());
        }
    }

    /**
     * Send call initiate message to  other user to start call.
     *
     * @param connection XMPP connection.
     * @param call       Call model object for call feature.
     * @param toJid      To Jid to initiate call to another user.
     */
    public void sendInitiateCallMessage(final XMPPTCPConnection connection, Call call, String toJid) {

        try {
            // Call signalling is a chat message without a body; the receiving side routes it by
            // its call extension.
            Message message = new Message();
            String status = call.getCallStatus();
            String mode = call.getMode();
            String callerDevice = call.getCallerDevice();
            String socketId = call.getCallerSocketId();
            String callId = call.getCallId();
            message.setTo(toJid);
            message.setType(Message.Type.chat);
            // The stanza id is the call's message id, so the receiver's copy can be matched to the
            // call model on the sending side.
            message.setStanzaId(call.getMsgId());

            message.addExtension(new CallContentExtension(callId, status, mode, callerDevice
                    , call.getCaller(), call.getCallee(), socketId));

            // Any failure, including not being connected, is only logged and the caller is not
            // told.
            connection.sendStanza(message);

        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Perform handle mu group chat message.
     *
     * @param message    Incoming message.
     * @param connection XMPP connection.
     */
    private void handleMUCMessage(Message message, XMPPTCPConnection connection) {
        String senderJid = Utils.getMucUserId(message.getFrom()) + "@" + connection.getHost();
        LogMessage.v("Sender jid::::", senderJid);
        ChatContentExtension chatContentExtension = (ChatContentExtension) message.getExtension("urn:xmpp:content");

        // Live stream count messages are handled apart from chat and always end processing here,
        // whether or not stats were delivered.
        if (chatContentExtension != null && "liveStreamCount".equals(chatContentExtension.getMessageType())) {
            String body = message.getBody();
            if (body != null) {

                if (broadcastListener != null) {

                    try {
                        // The body must be JSON with a "message" object holding "stream_id" and
                        // "count", for example {"message":{"stream_id":"s1","count":5}} reports
                        // stream s1 with 5 viewers; malformed JSON is printed and dropped.
                        JSONObject jsonObject = new JSONObject(body);
                        jsonObject = jsonObject.getJSONObject("message");
                        sendLiveStreamStats(message.getFrom(), jsonObject.getString("stream_id"), jsonObject.getInt("count"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }

        // Messages with a body from other occupants go to the StanzaHandler as incoming group
        // messages with the server timestamp.
        if (messageListener != null && !Utils.getJidWithoutResource(connection.getUser()).equals(senderJid)
                && message.getBody() != null) {
            String timestamp = ((ResponseTimeStamp) message.getExtension("timestamp", "urn:xmpp:messagetime")).getTimeStamp();
            stanzaHandler.sendGroupMsgToSender(message, message.getBody(), message.getStanzaId(), timestamp, senderJid, messageListener);
        }

        // The room echoes the user's own messages back; those are reported as carbons, so the
        // sender's view records them as sent rather than received.
        if (messageListener != null && Utils.getJidWithoutResource(connection.getUser()).equals(senderJid)
                && message.getBody() != null) {
            String timeStamp = ((ResponseTimeStamp) message.getExtension("timestamp", "urn:xmpp:messagetime")).getTimeStamp();
            stanzaHandler.sendGroupCarbonMsgToSender(message, message.getBody(), message.getStanzaId(), timeStamp, senderJid, messageListener);
        } else if (message.getExtension("http://jabber.org/protocol/muc#user") != null &&
                !(((MUCUser) message.getExtension("http://jabber.org/protocol/muc#user")).getStatus().isEmpty()) &&
                ((MUCUser.Status) ((MUCUser) message.getExtension("http://jabber.org/protocol/muc#user"))
                        .getStatus().toArray()[0]).getCode() == 104) {
            getProfile(connection, Utils.getJidWithoutResource(message.getFrom()));
        }
    }

    private void sendLiveStreamStats(String from, String streamId, int viewCount) {
        // Forwards stream statistics to the broadcast listener; it reads the field directly, so
        // the callers decide whether a listener must be present.
        broadcastListener.onBroadCastLiveStreamStats(from, streamId, viewCount);
    }


    /**
     * Perform handle Group chat headline message.
     *
     * @param message    Incoming message.
     * @param connection XMPP connection.
     */
    private void handleHeadLineMessage(Message message, XMPPTCPConnection connection, boolean carbons) {
        LogMessage.v("messageee:Received message", "message receiveddddd" + message);
        // A muc#user extension whose item has affiliation none and role none means that user has
        // left or been removed from the room, and only that case is reported.
        if (message.getExtension("http://jabber.org/protocol/muc#user") != null) {
            MUCItem mucItem = ((MUCUser) message.getExtension("http://jabber.org/protocol/muc#user")).getItem();
            if (mucItem != null && mucItem.getAffiliation() == MUCAffiliation.none
                    && mucItem.getRole() == MUCRole.none) {
                stanzaHandler.removeMucUserCallback(message.getFrom(), mucItem.getJid(), messageListener);
            }
        } else {

            // Other normal messages are expected to carry the mix participants extension and a
            // server timestamp; both are read without a null check.
            ResponseAddParticipant addParticipant = (ResponseAddParticipant) message.getExtension("participants", "urn:xmpp:mix:0");
            String timestamp = ((ResponseTimeStamp) message.getExtension("timestamp", "urn:xmpp:messagetime")).getTimeStamp();

            // Messages published on the mix messages node are chat content; anything else is a
            // group event chosen by the status field below.
            if ("urn:xmpp:mix:nodes:messages".equals(addParticipant.getNode())) {

                // Content from others is reported as an incoming group message; content from the
                // user's own bare jid is reported through sendGroupCarbonMsgToSender whether or
                // not it arrived as a carbon.
                if (messageListener != null && !Utils.getJidWithoutResource(connection.getUser()).equals(Utils.getJidWithoutResource(addParticipant.getSentFrom()))) {
                    stanzaHandler.sendGroupMsgToSender(message, addParticipant.getMessageBody(), addParticipant.getMessageId(), timestamp, addParticipant.getSentFrom(), messageListener);
                } else if (messageListener != null && Utils.getJidWithoutResource(connection.getUser()).equals(Utils.getJidWithoutResource(addParticipant.getSentFrom())) && carbons) {
                    stanzaHandler.sendGroupCarbonMsgToSender(message, addParticipant.getMessageBody(), addParticipant.getMessageId(), timestamp, addParticipant.getSentFrom(), messageListener);
                } else if (messageListener != null && Utils.getJidWithoutResource(connection.getUser()).equals(Utils.getJidWithoutResource(addParticipant.getSentFrom()))) {
                    stanzaHandler.sendGroupCarbonMsgToSender(message, addParticipant.getMessageBody(), addParticipant.getMessageId(), timestamp, addParticipant.getSentFrom(), messageListener);
                }
            } else if ("group_profile_updated".equals(addParticipant.getStatus())) {
                if (groupListener != null) {
                    Contact contact = addParticipant.getContact();
                    // The contact's jid is overwritten with the group jid from the message sender,
                    // so the profile is attributed to the group rather than to the user who
                    // changed it.
                    contact.setJid(message.getFrom());
                    groupListener.onGroupProfileUpdated(message.getFrom(), addParticipant.getSentFrom(), timestamp, contact);
                }
            } else if ("remove_participant".equals(addParticipant.getStatus())) {
                if (groupListener != null) {
                    groupListener.onGroupRemoveUser(message.getFrom(), addParticipant.getParticipants(),
                            timestamp, Utils.getJidWithoutResource(addParticipant.getSentFrom()));
                }
            } else if ("new_admin_added".equals(addParticipant.getStatus())) {
                if (groupListener != null) {
                    groupListener.onGroupNewAdmin(message.getFrom(), addParticipant.getSentFrom(), addParticipant.getParticipants(), timestamp);
                }
            } else {
                if (groupListener != null) {
                    groupListener.onGroupNewUser(message.getFrom(), addParticipant.getParticipants(),
                            timestamp, Utils.getJidWithoutResource(addParticipant.getSentFrom()), addParticipant.getContact());
                }
            }
        }
    }

    /**
     * Retrieves a Composing data received from the user
     */
    private void handleGroupComposingMessage(Message message) {

        // Headline messages carry one of three payloads, checked in order: live stream counts,
        // secure group request status, or group typing state.
        if (message.getExtension("http://jabber.org/protocol/liveStreamCount") != null) {
            LiveStreamExtensionElement liveJoinCount = (LiveStreamExtensionElement) message.getExtension("http://jabber.org/protocol/liveStreamCount");

            if (liveJoinCount != null) {
                sendLiveStreamStats(message.getFrom(), liveJoinCount.getStreamId(), liveJoinCount.getCount());
            }
        } else if (message.getExtension("http://jabber.org/protocol/securegroupstatus") != null
                && message.getExtension("http://jabber.org/protocol/securegroupstatus").getElementName().equals("requeststatus")) {
            RespondMUCRequestExtension respondMUCRequest = (RespondMUCRequestExtension) message.getExtension("http://jabber.org/protocol/securegroupstatus");

            if (respondMUCRequest != null) {
                messageListener.onResponseMucRequestStatus(respondMUCRequest.getGroupJid(), respondMUCRequest.getStatus());
            }

        } else {
            // Any other headline is assumed to carry a chatstates extension; the group id comes
            // from the extension and the typing user is the full sender jid.
            ResponseComposing composing = (ResponseComposing) message.getExtension("http://jabber.org/protocol/chatstates");
            messageListener.onTypingStatus(composing.getGroupId(), message.getFrom(), composing.getType());
        }
    }

    /**
     * Send message out through the XMPP connection.
     *
     * @param chatMessage     Message object representation.
     * @param broadcastMsgId  broadcast msg id if exist for msg
     * @param broadCastId     broadcast id if exist for msg
     * @param broadCastOption broadcast msg type if exist for msg
     * @param connection      connection XMPP connection
     */
    public void sendMessage(ChatMessage chatMessage, String broadcastMsgId, String broadCastId, String broadCastOption, XMPPTCPConnection connection) {
        try {
            Message message = new Message();
            // The sender field is set from the chat message's group sender value; servers normally
            // overwrite the from address on messages sent by a client.
            message.setTo(chatMessage.getChatUser());
            message.setFrom(chatMessage.getGroupChatSender());
            // The body sent is the output of Utils.encryptString over the text and the message id,
            // so the receiving side needs the same message id to read it.
            message.setBody(Utils.encryptString(chatMessage.getMsgBody(), chatMessage.getMid()));
            message.setType(Message.Type.chat);
            // The stanza id equals the app message id, which the delivery and seen receipts later
            // refer back to.
            message.setStanzaId(chatMessage.getMid());
            // broadCastOption must not be null because isEmpty is called on it; an empty option
            // sends only the broadcast message id with empty id and type.
            if (!broadCastOption.isEmpty()) {
                message.addExtension(new ChatContentExtension(broadcastMsgId, broadCastId, broadCastOption));
            } else {
                message.addExtension(new ChatContentExtension(broadcastMsgId, "", ""));
            }

            connection.sendStanza(message);
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Send message out through the XMPP connection.
     * @param chatMessage   Message object representation.
     * @param liveStreamId  liveMsg id if exist for msg
     * @param connection    connection XMPP connection
     */
    public void sendMultiChatGroupMessage(ChatMessage chatMessage, String liveStreamId, XMPPTCPConnection connection) {

        try {
            // The MUC object is taken for the chat user's jid, and the message is sent through it
            // so it goes to the room as groupchat.
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(chatMessage.getChatUser());
            Message message = new Message();
            message.setTo(chatMessage.getChatUser());
            // The from value is the room jid plus "/" plus the user's bare jid.
            message.setFrom(muc.getRoom() + "/" + Utils.getJidWithoutResource(connection.getUser()));
            message.setBody(Utils.encryptString(chatMessage.getMsgBody(), chatMessage.getMid()));
            message.setType(Message.Type.groupchat);
            message.setStanzaId(chatMessage.getMid());
            // The live stream id travels in the first slot of the content extension, with empty
            // strings for the other two.
            message.addExtension(new ChatContentExtension(liveStreamId, "", ""));
            muc.sendMessage(message);

        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Send message out through the XMPP connection.
     * @param connection    connection XMPP connection
     * @param groupJid      group jid
     * @param chatMessage   message object.
     */
    public void sendGroupMessage(final XMPPTCPConnection connection, String groupJid, ChatMessage chatMessage) {

        try {
            // Mix group messages go out as IQs; the server's reply to the IQ serves as the
            // acknowledgement.
            connection.sendIqWithResponseCallback(new IQGroupMessage(chatMessage, Utils.getJidWithoutResource(connection.getUser()),
                    groupJid), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        if (messageListener != null)
                            messageListener.onMsgAcknowledgementReceived(packet.getStanzaId(), "acknowledge", packet.getTo(), "groupchat");
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Send composing states to group
     *
     * @param connection XMPP connection
     * @param groupId    muc group id
     * @param chatState  composing status
     */
    public void sendGroupTypingStatus(final XMPPTCPConnection connection, final String groupId, ChatState chatState) {
        try {
            // The state is sent as its enum name, for example "composing", which the group's
            // members receive as a headline handled by handleGroupComposingMessage.
            connection.sendStanza(new IQGroupComposing(groupId, chatState.toString()));
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }


    /**
     * Send the status of respond message to the group jid
     *
     * @param connection XMPP connection
     * @param groupJid   muc group id
     * @param status     status of the message
     */
    public void sendSecureGroupRequestStatus(XMPPTCPConnection connection, String groupJid, String status, String jid) {

        try {
            Message message = new Message();
            message.setTo(jid);
            // Headline type makes the receiving client route this to handleGroupComposingMessage,
            // where the securegroupstatus extension is recognised.
            message.setType(Message.Type.headline);
            message.addExtension(new RespondMUCRequestExtension(groupJid, status));
            connection.sendStanza(message);
        } catch (Exception e) {
            LogMessage.e(e);
        }

    }


    /**
     * Get rosters list
     *
     * @param connection XMPP connection
     */
    public void getRoster(XMPPConnection connection, final boolean contactSync) {

        try {
            // The whole reply is serialised to a string and reduced by Utils.parseResult before
            // the StanzaHandler parses it into roster callbacks.
            connection.sendIqWithResponseCallback(new IQGetRoster(), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    String newStr = Utils.parseResult(packet.toString());
                    // contactSync is passed through unchanged so the handler can tell a
                    // sync-driven fetch from a presence-driven one.
                    stanzaHandler.parseRosterResult(newStr, rosterListener, contactSync);
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Get roster's profile details
     *
     * @param connection XMPP connection
     */
    public void getProfile(XMPPConnection connection, final String jId) {

        try {
            Roster.getInstanceFor(connection).getSubscriptionMode();
            // The reply is read as JSON after Utils.parseResult; an empty result yields no profile
            // and no callback.
            connection.sendIqWithResponseCallback(new IQGetProfile(jId), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        String newStr = Utils.parseResult(packet.toString());
                        Profile profile = null;
                        if (!newStr.isEmpty()) {
                            Gson gson = new Gson();
                            profile = gson.fromJson(newStr, Profile.class);
                        }

                        if (rosterListener != null && profile != null) {
                            // The profile's jid is set to the requested jid rather than taken from
                            // the reply, so the listener can match the reply to the request.
                            profile.setJid(jId);
                            rosterListener.onProfileCallback(profile);
                        }
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Get friends groups available in the local server
     *
     * @param connection XMPP connection
     * @param groupId    group id of the involved members
     */
    public void getRosterGroups(XMPPConnection connection, String groupId, int offset) {

        try {
            // Pages are fixed at 10 entries; offset selects the page, so offset 20 asks for the
            // third page.
            connection.sendIqWithResponseCallback(new IQGetRostersGroups(groupId, offset, 10), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    Log.e("DEBUGGING", "TESTINGGGG");
                    try {

                        // The reply is cast to ResponseOpenSecureGroups; a cast failure is logged
                        // and no callback happens.
                        ResponseOpenSecureGroups iq = (ResponseOpenSecureGroups) packet;
                        if (secureGroupListener != null) {
                            secureGroupListener.onFriendsGroupResponse(IQ.Type.result.equals(iq.getType()),
                                    iq.getSecureOpenGroupVcard());
                        }

                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Get friend's groups available in the local server
     *
     * @param connection XMPP connection
     * @param groupId    group id of muc group
     */
    public void getFriendGroups(XMPPConnection connection, final String groupId) {

        try {
            // The requested group id is echoed back to the listener with the reply so that
            // concurrent requests for different ids can be told apart.
            connection.sendIqWithResponseCallback(new IQGetRosterGroups(groupId), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseOpenSecureGroups iq = (ResponseOpenSecureGroups) packet;
                        if (secureGroupListener != null) {
                            secureGroupListener.onFriendGroupResponse(IQ.Type.result.equals(iq.getType()),
                                    iq.getSecureOpenGroupVcard(), groupId);
                        }

                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Get commons group details of the connected user and any specific user
     *
     * @param connection XMPP connection
     * @param groupId    group id of the involved members
     */
    public void getCommonFriendGroups(XMPPConnection connection, final String groupId) {

        try {
            // As with getFriendGroups, the group id from the request is attached to the reply
            // callback.
            connection.sendIqWithResponseCallback(new IQGetUserRosterGroups(groupId), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseOpenSecureGroups iq = (ResponseOpenSecureGroups) packet;
                        if (secureGroupListener != null) {
                            secureGroupListener.onCommonFriendGroupResponse(IQ.Type.result.equals(iq.getType()),
                                    iq.getSecureOpenGroupVcard(), groupId);
                        }

                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Suggested groups for the connected user
     *
     * @param connection XMPP connection
     * @param groupJid   muc group id
     * @param location   country name of the associated broadcasts
     * @param offset     groups list offset
     */
    public void getSuggestedGroup(XMPPConnection connection, final String groupJid, final String location, int offset) {
        try {
            // Suggested groups are paged 10 at a time, starting at offset, and filtered by the
            // location value.
            connection.sendIqWithResponseCallback(new IQGetSuggestedGroup(groupJid, location, offset, 10), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {

                        ResponseOpenSecureGroups iq = (ResponseOpenSecureGroups) packet;
                        if (secureGroupListener != null) {
                            secureGroupListener.onSuggestedGroupsResponse(IQ.Type.result.equals(iq.getType()),
                                    iq.getSecureOpenGroupVcard());
                        }

                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Suggested around groups for the connected user
     *
     * @param connection XMPP connection
     * @param groupJid   muc group id
     * @param location   country name of the associated broadcasts
     * @param latitude   latitude of the user
     * @param longitude  longitude of the user
     * @param offset     groups list offset
     */
    public void getSuggestedAroundGroup(XMPPConnection connection, final String groupJid, final String location,
                                        int offset, String latitude, String longitude) {
        try {
            // Same paging as getSuggestedGroup, with the user's latitude and longitude added as
            // strings.
            connection.sendIqWithResponseCallback(new IQGetSuggestedAroundGroups(groupJid, location,
                    offset, 10, latitude, longitude), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {

                        ResponseOpenSecureGroups iq = (ResponseOpenSecureGroups) packet;
                        if (secureGroupListener != null) {
                            secureGroupListener.onSuggestedAroundGroupsResponse(IQ.Type.result.equals(iq.getType()),
                                    iq.getSecureOpenGroupVcard());
                        }

                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Update server profile of user.
     *
     * @param connection XMPP connection.
     * @param profile    Profile object with user profile details.
     */
    public void updateProfile(final XMPPTCPConnection connection, final Profile profile) {
        try {
            // The whole Profile object is sent as a vCard update; only success or failure of the
            // reply is reported back.
            connection.sendIqWithResponseCallback(new IQUpdateVCard(profile), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseUpdateResult(packet);
                }

                private void parseUpdateResult(Stanza result) {
                    try {
                        // The result is found by re-parsing the reply XML and reading the root iq
                        // element's type attribute; anything other than "result" reports false.
                        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        InputSource inputSource = new InputSource();
                        inputSource.setCharacterStream(new StringReader(result.toString()));
                        Document xmlDocument = documentBuilder.parse(inputSource);
                        NodeList nodeList = xmlDocument.getElementsByTagName("iq");
                        // The full reply is written to the error log even on success.
                        LogMessage.e("Profile IQ", result.toString());
                        Element node = (Element) nodeList.item(0);
                        if (rosterListener != null)
                            rosterListener.onProfileListener("result".equalsIgnoreCase(node.getAttribute("type")));
                    } catch (IOException | ParserConfigurationException | SAXException e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Update server profile of secure or open group.
     *
     * @param connection XMPP connection.
     * @param profile    group Profile object.
     */
    public void updateSecureOpenProfile(final XMPPTCPConnection connection, final Profile profile) {
        try {
            // The group profile is sent as a group vCard update; the reply sender's jid identifies
            // which group was updated.
            connection.sendIqWithResponseCallback(new IQGroupVcardUpdate(profile), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseUpdateResult(packet);
                }

                private void parseUpdateResult(Stanza result) {

                    try {
                        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                        InputSource inputSource = new InputSource();
                        inputSource.setCharacterStream(new StringReader(result.toString()));
                        Document xmlDocument = documentBuilder.parse(inputSource);
                        NodeList nodeList = xmlDocument.getElementsByTagName("iq");
                        Element node = (Element) nodeList.item(0);
                        if (secureGroupListener != null) {
                            // The listener gets the reply sender jid and true only for a "result"
                            // type.
                            secureGroupListener.onSecureOpenGroupProfileListener(result.getFrom(), "result".equalsIgnoreCase(node.getAttribute("type")));
                        }

                    } catch (IOException | ParserConfigurationException | SAXException e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    public void updateLiveStreamViewStats(XMPPTCPConnection connection, String broadcastId, String streamId, int viewCount) {

        try {
            // The viewer count update is fire-and-report-nothing: the reply is only written to the
            // log.
            connection.sendIqWithResponseCallback(new IQLiveStreamStats(broadcastId, streamId, viewCount), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseUpdateResult(packet);
                }

                private void parseUpdateResult(Stanza result) {
                    try {
                        Log.i("LIVESTREAM", result.toString());

                    } catch (Exception e) {
                        Log.e("LIVESTREAM", e.getLocalizedMessage());
                    }


                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Send composing states to user
     *
     * @param jid        user jid
     * @param chatState  composing status
     * @param connection connection XMPP connection
     */
    public void setChatState(String jid, ChatState chatState, XMPPTCPConnection connection) {
        try {
            // A new Chat object is created on every call with no listener, solely so
            // ChatStateManager has a chat to attach the state to.
            ChatManager chatManager = ChatManager.getInstanceFor(connection);
            Chat chat = chatManager.createChat(jid, null);
            ChatStateManager stateManager = ChatStateManager.getInstance(connection);
            // The state is sent to the jid by ChatStateManager; a disconnected session is logged
            // and ignored.
            stateManager.setCurrentState(chatState, chat);

        } catch (SmackException.NotConnectedException e) {
            LogMessage.e(e);
        }
    }

    public LastActivity getLastActivity(XMPPTCPConnection connection, String jid) throws SmackException.NotConnectedException {

        // Unlike the other requests, this one runs synchronously: it blocks the calling thread up
        // to Smack's default reply timeout.
        LastActivity lastActivity = new LastActivity();
        lastActivity.setTo(jid);
        // The collector is created before sending so the reply cannot arrive before anyone is
        // waiting for it.
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(lastActivity.getPacketID()));
        connection.sendStanza(lastActivity);
        // On timeout nextResult returns null, so the listener then receives the text "null" and
        // the method returns null.
        lastActivity = collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        // Cancelling the collector removes it from the connection so it stops collecting after the
        // single awaited reply.
        collector.cancel();
        // The listener receives the reply's string form, not parsed seconds; messageListener is
        // read without a null check.
        messageListener.onLastSeen(String.valueOf(lastActivity));
        return lastActivity;

    }

    /**
     * Send receipt messages to the user
     *
     * @param connection   Xmpp connection
     * @param unReadMsgId  message sent for initial connection
     * @param toJid        Jid to which message to be sent
     * @param tagName      status
     * @param chatTypeType chat type
     */
    public void sendMessageReceipt(XMPPTCPConnection connection, String unReadMsgId, String toJid, String tagName, Message.Type chatTypeType) {

        try {
            Message message = new Message();
            message.setTo(toJid);
            message.setType(chatTypeType);
            // Every receipt gets a fresh random id, unrelated to the id of the message it refers
            // to, which travels inside the status extension.
            message.setStanzaId(getRandomStanzaId());

            // tagName chooses the receipt element, for example received or seen, matching the
            // names the message listener switches on.
            message.addExtension(new StatusExtension(tagName, unReadMsgId));

            connection.sendStanza(message);
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Send acknowledge for messages to the user
     *
     * @param connection Xmpp Connection
     */
    public synchronized void sendAckForMessageReceipt(XMPPTCPConnection connection, String id, String sendTo, String ackJid, String ackType) {

        try {

            Message message = new Message();
            message.setLanguage("en");
            message.setType(Message.Type.chat);
            message.setStanzaId(getRandomStanzaId());
            // The acknowledgement extension carries the acknowledging jid, the message id, the
            // type and the original target; no recipient address is set on the message.
            message.addExtension(new AcknowledgeExtension(ackJid, id, ackType, sendTo));

            connection.sendStanza(message);
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Send iq for register to the server
     *
     * @param connection  XMPP connection.
     * @param serviceName recipient of the register notification.
     */
    public void sendRegisterSuccess(XMPPTCPConnection connection, String serviceName) {

        try {
            // A set IQ telling the named service that registration succeeded; no reply is awaited.
            RegisterNotifyIQ registerNotifyIQ = new RegisterNotifyIQ("register_notify");
            registerNotifyIQ.setType(IQ.Type.set);
            registerNotifyIQ.setTo(serviceName);
            connection.sendStanza(registerNotifyIQ);
        } catch (SmackException.NotConnectedException e) {
            LogMessage.e(e);
        }
    }

    /**
     * Mark Group creation to the server
     *
     * @param connection XMPP connection
     * @param groupName  to be created in the server
     */
    public void createGroup(final XMPPTCPConnection connection, final String groupName) {

        try {
            // The reply's payload is a JSON array of strings, parsed into a list for the group
            // listener.
            connection.sendIqWithResponseCallback(new IQCreateGroup(groupName), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseUpdateResult(packet);
                }

                private void parseUpdateResult(Stanza result) {

                    try {
                        String receivedJson = ((ResponseCreateGroup) result).getJsonArray();
                        // The TypeToken captures List<String> so Gson builds a typed list rather
                        // than raw objects; a parse failure is logged and no callback happens.
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> list = new Gson().fromJson(receivedJson, type);
                        if (groupListener != null)
                            groupListener.onGroupCreated(result.getFrom(), list);

                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Mark secure group creation to the server
     *
     * @param connection XMPP connection
     * @param groupName  to be created in the server
     * @param isSecure   created for secured group
     */
    public void createSecureGroup(final XMPPTCPConnection connection, final String groupName,
                                  final boolean isSecure) {
        try {
            // The flag is set before creation so it is already raised while the creation presences
            // arrive; handleSecureGroupResponse clears it on success or error.
            isSecureGroup = isSecure;
            MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(groupName);
            // create both makes the room and joins it with the user's id as nickname, waiting for
            // the server's answer.
            multiUserChat.create(Utils.getIdFromJid(connection.getUser()));
            // The configuration submitted here asks for a persistent, moderated room; the handler
            // for the creation presence submits the same settings.
            Form form = multiUserChat.getConfigurationForm().createAnswerForm();
            form.setAnswer("muc#roomconfig_persistentroom", true);
            form.setAnswer("muc#roomconfig_moderatedroom", true);
            multiUserChat.sendConfigurationForm(form);

        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Mark Join secure or open group to the server
     *
     * @param connection   XMPP connection
     * @param openGroupJid to be join in the server
     */
    public void joinOpenSecureGroup(final XMPPTCPConnection connection, final String openGroupJid) {
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(openGroupJid);
            // Joining uses the user's id as nickname; an extra available presence with the join
            // extension is sent afterwards so the server can record the membership.
            muc.join(Utils.getIdFromJid(connection.getUser()));
            Presence presence = new Presence(Presence.Type.available);
            presence.setTo(openGroupJid);
            presence.addExtension(new JoinOpenGroupExtension());
            connection.sendPacket(presence);
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Mark exit muc group to the server
     *
     * @param connection XMPP connection
     * @param groupJid   to be exit in the server
     */
    public void exitMucGroup(XMPPTCPConnection connection, String groupJid) {
        try {
            // Leaving only sends unavailable presence to the room; the membership itself is not
            // revoked.
            MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(groupJid).leave();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove the secure group member.
     *
     * @param connection XMPP connection
     * @param groupJid   MUC group jid.
     * @param userJid    user jId.
     */
    public void removeMucGroupMember(XMPPTCPConnection connection, String groupJid, String userJid) {
        try {
            MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(groupJid);
            // Three separate round trips in order: kick the occupant by nickname (the id part of
            // the jid), then revoke membership, then revoke voice; a failure in any step skips the
            // remaining ones.
            multiUserChat.kickParticipant(Utils.getIdFromJid(userJid), "");
            multiUserChat.revokeMembership(userJid);
            multiUserChat.revokeVoice(userJid);

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Revoke the admin rights from admin.
     *
     * @param connection XMPP connection
     * @param groupJid   MUC group jid.
     * @param userJid    user jId.
     */
    public void removeMucGroupAdmin(XMPPTCPConnection connection, String groupJid, String userJid) {
        try {
            MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(groupJid);
            // Ownership is revoked for the user jid; errors are printed and not reported to any
            // listener.
            multiUserChat.revokeOwnership(userJid);

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove the secure group from server.
     *
     * @param connection XMPP connection
     * @param groupJid   MUC group jid.
     */
    public void destoroyMucGroup(XMPPTCPConnection connection, String groupJid) {
        try {
            MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(groupJid);
            // The room is destroyed with an empty reason and no alternate venue.
            multiUserChat.destroy("", "");

        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send last seen status to the server
     *
     * @param connection XMPP connection
     * @param toJid      JID for the last seen status to be sent
     */
    public void sendLastSeenStatus(XMPPTCPConnection connection, String toJid) {

        try {
            // A set IQ addressed by the LastSeenIQ to the given jid; no reply is awaited.
            LastSeenIQ lastSeenIQ = new LastSeenIQ(toJid);
            lastSeenIQ.setType(IQ.Type.set);
            connection.sendStanza(lastSeenIQ);
        } catch (SmackException.NotConnectedException e) {
            LogMessage.e(e);
        }
    }

    /**
     * Set group info to a group
     *
     * @param connection XMPP connection
     * @param profile    group profile
     */
    public void setGroupInfo(final XMPPTCPConnection connection, final Profile profile) {
        try {
            // The group profile fields are sent as one IQ; the callback reports whether the reply
            // was an error.
            connection.sendIqWithResponseCallback(new IQSetGroupInfo(profile), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseUpdateResult(packet);
                }

                private void parseUpdateResult(Stanza result) {
                    try {
                        ResponseIQGroup responseIQGroup = (ResponseIQGroup) result;
                        if (groupListener != null)
                            groupListener.onGroupUpdated(IQ.Type.error.equals(responseIQGroup.getType()),
                                    responseIQGroup.getFrom(), responseIQGroup.getResult());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Add participants to group
     *
     * @param connection   XMPP connection
     * @param groupJid     MUC group id
     * @param participants users jid list
     */
    public void addParticipant(final XMPPTCPConnection connection, final String groupJid, List<String> participants) {
        try {
            // Only a not-connected failure of the send is caught here; callback failures are
            // caught inside the callback.
            connection.sendIqWithResponseCallback(new IQAddParticipants(groupJid, participants), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseIQGroup iq = (ResponseIQGroup) packet;
                        if (groupListener != null)
                            groupListener.onGroupParticipantAdded(IQ.Type.error.equals(iq.getType()),
                                    iq.getFrom(), iq.getResult());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (SmackException.NotConnectedException e) {
            LogMessage.e(e);
        }
    }

    /**
     * Remove participant from group
     *
     * @param connection XMPP connection
     * @param groupJid   MUC group id
     * @param userJid    jid of admin
     * @param toJid      jid of the user to be remove
     */
    public void removeParticipant(final XMPPTCPConnection connection, final String groupJid, String userJid, String toJid) {
        try {
            // The IQ names the group, the acting user and the user to remove; the reply sender is
            // reported as the group.
            connection.sendIqWithResponseCallback(new IQParticipants(groupJid, userJid, toJid), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseIQGroup responseIQGroup = (ResponseIQGroup) packet;
                        if (groupListener != null)
                            groupListener.onGroupParticipantRemoved(IQ.Type.error.equals(responseIQGroup.getType()),
                                    responseIQGroup.getFrom(), responseIQGroup.getResult());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Exit participants from group
     *
     * @param connection XMPP connection
     * @param groupJid   MUC group id
     * @param userJid    id of the user exiting
     */
    public void exitParticipantFromGroup(final XMPPTCPConnection connection, final String groupJid, String userJid) {
        try {
            // The acting user is the connected user's bare jid and the target is userJid, so a
            // user leaving a group passes their own jid.
            connection.sendIqWithResponseCallback(new IQParticipants(groupJid, Utils.getJidWithoutResource(connection.getUser()),
                    userJid), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseIQGroup responseIQGroup = (ResponseIQGroup) packet;
                        if (groupListener != null)
                            groupListener.onGroupUserExit(IQ.Type.error.equals(responseIQGroup.getType()),
                                    responseIQGroup.getFrom(), responseIQGroup.getResult());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Make participants as admin
     *
     * @param connection XMPP connection
     * @param jId        MUC group id
     * @param userJid    id of the user to be admin
     */
    public void makeAdmin(final XMPPTCPConnection connection, final String jId, final String userJid) {
        // A null group jid returns without sending anything or calling any listener.
        if (jId == null) {
            return;
        }

        try {
            // Mix groups, whose jid contains "@mix", use the custom IQ with "make_admin" in the
            // target slot; any other jid is treated as a MUC room and gets a standard admin
            // affiliation change.
            if (jId.contains("@mix")) {
                connection.sendIqWithResponseCallback(new IQParticipants(jId, userJid, "make_admin"), new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) {
                        try {
                            ResponseIQGroup responseIQGroup = (ResponseIQGroup) packet;
                            if (groupListener != null)
                                groupListener.onGroupMakeAdmin(IQ.Type.error.equals(responseIQGroup.getType()),
                                        responseIQGroup.getFrom(), userJid, responseIQGroup.getResult());
                        } catch (Exception e) {
                            LogMessage.e(e);
                        }
                    }
                });

            } else {

                try {

                    MUCAdmin iq = new MUCAdmin();
                    iq.setTo(jId);
                    iq.setType(IQ.Type.set);

                    // The item sets affiliation admin for userJid with no nickname.
                    MUCItem item = new MUCItem(MUCAffiliation.admin, userJid, null);
                    iq.addItem(item);
                    connection.sendIqWithResponseCallback(iq, new StanzaListener() {
                        @Override
                        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                            if (packet instanceof IQ) {
                                IQ response = (IQ) packet;
                                // Only a successful reply is reported, so an error reply leaves
                                // the listener without any callback.
                                if (IQ.Type.result.equals(response.getType()) && groupListener != null) {
                                    groupListener.onGroupMakeAdmin(IQ.Type.result.equals(response.getType()), jId,
                                            userJid, "");
                                }
                            }
                        }
                    });
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            LogMessage.e(e);
        }

    }

    /**
     * Revoke admin rights
     *
     * @param connection XMPP connection
     * @param jId        MUC group id
     * @param userJid    id of the user to be revoke admin
     */
    public void revokeAdmin(final XMPPTCPConnection connection, final String jId, final String userJid) {
        if (jId == null) {
            return;
        }

        try {
            // Only MUC rooms are handled; for a mix jid this method sends nothing and calls no
            // listener.
            if (!jId.contains("@mix")) {
                try {

                    MUCAdmin iq = new MUCAdmin();
                    iq.setTo(jId);
                    iq.setType(IQ.Type.set);
                    // Revoking admin sets the affiliation back to member rather than removing the
                    // user from the room.
                    MUCItem item = new MUCItem(MUCAffiliation.member, userJid, null);
                    iq.addItem(item);
                    connection.sendIqWithResponseCallback(iq, new StanzaListener() {
                        @Override
                        public void processPacket(Stanza packet) {
                            if (packet instanceof IQ) {
                                IQ response = (IQ) packet;
                                if (IQ.Type.result.equals(response.getType()) && groupListener != null) {
                                    groupListener.onGroupRevokeAdmin(IQ.Type.result.equals(response.getType()), jId,
                                            userJid, "");
                                }
                            }
                        }
                    });
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Get participants list from the group
     *
     * @param connection XMPP connection
     * @param groupJid   MUC group id
     */
    public void getParticipants(XMPPConnection connection, final String groupJid) {
        try {
            // The listener receives whether the reply was an error, the group jid from the reply
            // sender, the participant list and the details payload.
            connection.sendIqWithResponseCallback(new IQGetParticipants(groupJid), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseIQGroup responseIQGroup = (ResponseIQGroup) packet;
                        if (groupListener != null)
                            groupListener.onGroupGetParticipants(IQ.Type.error.equals(responseIQGroup.getType()),
                                    packet.getFrom(), responseIQGroup.getParticipants(), responseIQGroup.getDetails());
                    } catch (Exception aE) {
                        LogMessage.e(aE);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Get the group ids associated with the given jid.
     *
     * @param connection XMPP connection
     * @param groupJid   MUC group id
     */
    public void getGroups(XMPPConnection connection, final String groupJid) {
        try {
            // The group ids come from the reply; true as first argument means the server returned
            // an error.
            connection.sendIqWithResponseCallback(new IQGetGroups(groupJid), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseIQGroup responseIQGroup = (ResponseIQGroup) packet;
                        if (groupListener != null)
                            groupListener.onGroupGetGroupsCallback(IQ.Type.error.equals(responseIQGroup.getType()),
                                    responseIQGroup.getGroupIds());
                    } catch (Exception aE) {
                        LogMessage.e(aE);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Get Open secure groups from the server
     *
     * @param connection XMPP connection
     */
    public void getOpenSecureGroups(XMPPConnection connection) {
        try {
            // Fetches the user's open and secure groups; true as first argument here means
            // success.
            connection.sendIqWithResponseCallback(new IQGetOpenSecureGroups(), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseOpenSecureGroups iq = (ResponseOpenSecureGroups) packet;
                        if (secureGroupListener != null) {
                            secureGroupListener.onSecureOpenGroupResponse(IQ.Type.result.equals(iq.getType()),
                                    iq.getSecureOpenGroupVcard());
                        }

                    } catch (Exception e) {
                        LogMessage.e(new Throwable("Error retrieving friend's groups."));
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }

    }

    /**
     * Make a new broadcast
     *
     * @param connection      XMPP connection
     * @param featureNode     node name
     * @param broadcastName   name to be set to the broadcast
     * @param broadcastJidset list of users for broadcast
     */
    public void createBroadcast(XMPPTCPConnection connection, String featureNode, String broadcastName, List<String> broadcastJidset) {
        try {
            // The feature node, the create_broadcast action, the member jids and the name go into
            // one IQ; the reply's result string is passed to the listener.
            connection.sendIqWithResponseCallback(new IQBroadcast(featureNode, "create_broadcast", broadcastJidset, broadcastName),
                    new StanzaListener() {
                        @Override
                        public void processPacket(Stanza packet) {
                            parseResult(packet);
                        }

                        private void parseResult(Stanza result) {
                            try {
                                ResponseIQ responseIQ = (ResponseIQ) result;
                                if (broadcastListener != null)
                                    broadcastListener.onCreateBroadcastResponse(IQ.Type.error.equals(responseIQ.getType()),
                                            responseIQ.getFrom(), responseIQ.getResult());
                            } catch (Exception e) {
                                LogMessage.e(e);
                            }
                        }
                    });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Get the list of broadcast created by the user
     *
     * @param connection XMPP connection
     */
    public void getBroadcasts(XMPPTCPConnection connection) {
        try {
            // The broadcast list comes back in the reply; true means an error reply.
            connection.sendIqWithResponseCallback(new IQGetBroadcasts(), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseResult(packet);
                }

                private void parseResult(Stanza result) {
                    try {
                        ResponseIQ responseIQ = (ResponseIQ) result;
                        if (broadcastListener != null)
                            broadcastListener.onGetBroadcastResponse(IQ.Type.error.equals(responseIQ.getType()),
                                    responseIQ.getBroadcasts());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }

                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Remove users from broadcast
     *
     * @param connection  XMPP connection
     * @param id          broadcast id
     * @param jidset      users list to be removed
     */
    public void removeBroadcastUsers(XMPPTCPConnection connection, String id, List<String> jidset) {
        try {

            // The broadcast id and the jids to drop are sent with the remove_broadcast_users
            // action.
            connection.sendIqWithResponseCallback(new IQBroadcast(id, "remove_broadcast_users", jidset), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseResult(packet);
                }

                private void parseResult(Stanza result) {
                    try {
                        ResponseIQ responseIQ = (ResponseIQ) result;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastUsersRemoveResponse(IQ.Type.error.equals(responseIQ.getType()),
                                    responseIQ.getFrom(), responseIQ.getResult());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }

                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Add users to broadcast
     *
     * @param connection  XMPP connection
     * @param id          broadcast id
     * @param jidset      users list to be added
     */
    public void addBroadcastUsers(XMPPTCPConnection connection, String id, List<String> jidset) {
        try {

            // Adding users reuses the create_broadcast action, here with the broadcast id and
            // without a name.
            connection.sendIqWithResponseCallback(new IQBroadcast(id, "create_broadcast", jidset), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseResult(packet);
                }

                private void parseResult(Stanza result) {
                    try {
                        ResponseIQ responseIQ = (ResponseIQ) result;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastUsersAddResponse(IQ.Type.error.equals(responseIQ.getType()),
                                    responseIQ.getFrom(), responseIQ.getResult());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }

                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Update new name for broadcast
     *
     * @param connection    XMPP connection
     * @param id            broadcast id
     * @param broadcastName new name
     */
    public void updateBroadcastName(XMPPTCPConnection connection, String id, String broadcastName) {
        try {

            // The new name goes with the broadcast_name_update action.
            connection.sendIqWithResponseCallback(new IQUpdateBroadcasts(id, "broadcast_name_update", broadcastName), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseResult(packet);
                }

                private void parseResult(Stanza result) {
                    try {
                        ResponseIQ responseIQ = (ResponseIQ) result;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastUpdateResponse(IQ.Type.error.equals(responseIQ.getType()),
                                    responseIQ.getFrom(), responseIQ.getResult());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Delete broadcast
     *
     * @param connection  XMPP connection
     * @param id          broadcast id
     */
    public void deleteBroadcast(XMPPTCPConnection connection, String id) {
        try {
            // Deletion uses the delete_broadcast action with only the broadcast id.
            connection.sendIqWithResponseCallback(new IQUpdateBroadcasts(id, "delete_broadcast"), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseResult(packet);
                }

                private void parseResult(Stanza result) {
                    try {
                        ResponseIQ responseIQ = (ResponseIQ) result;
                        if (broadcastListener != null)
                            broadcastListener.onBroadcastDeleteResponse(IQ.Type.error.equals(responseIQ.getType()),
                                    responseIQ.getFrom(), responseIQ.getResult());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Recall Only peer to peer messages.
     *
     * @param connection XMPP connection.
     * @param messageIds MessageIds to be recalled.
     * @param toJid      To Jid to be recalled to user.
     */
    public void recallPeerToPeerMessages(XMPPTCPConnection connection, ArrayList<String> messageIds, String toJid) {

        // One recall message is sent per id; a failure for one id is logged and the loop continues
        // with the next.
        for (String messageId : messageIds) {

            try {
                Message recallMessageRequest = new Message();
                recallMessageRequest.setTo(toJid);
                recallMessageRequest.setType(Message.Type.chat);
                // The recall reuses the original message id as its stanza id, and the receiving
                // message listener routes it to handleDeletedMessage before any other branch.
                recallMessageRequest.setStanzaId(messageId);
                recallMessageRequest.addExtension(new DeleteMessageExtension(messageId));
                connection.sendStanza(recallMessageRequest);
            } catch (Exception aE) {
                LogMessage.e(aE);
            }

        }
    }


    /**
     * Delete mix group messages
     *
     * @param connection XMPP connection
     * @param messageIds MessageIds to be deleted
     * @param groupJid   mix group jid member
     */
    public void deleteMixMessages(XMPPTCPConnection connection, ArrayList<String> messageIds, String groupJid) {

        // One delete IQ is sent per message id; replies are received but not acted on.
        for (String messageId : messageIds) {
            try {
                connection.sendIqWithResponseCallback(new IQDeleteGroupMessage(messageId, groupJid), new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) {

                    }
                });
            } catch (Exception aE) {
                LogMessage.e(aE);
            }
        }
    }

    public void deleteMucMessages(XMPPTCPConnection connection, ArrayList<String> messageIds, String groupJid) {

        // Uses the same delete IQ as deleteMixMessages, one per message id, with replies not acted
        // on.
        for (String messageId : messageIds) {
            try {
                connection.sendIqWithResponseCallback(new IQDeleteGroupMessage(messageId, groupJid), new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) {

                    }
                });
            } catch (Exception aE) {
                LogMessage.e(aE);
            }
        }
    }

    /**
     * Block the contact from server
     *
     * @param connection XMPP connection
     * @param jid        user jid
     */
    public void blockContact(XMPPConnection connection, final String jid) {

        try {
            // The listener gets true on an error reply and the reply sender's jid.
            connection.sendIqWithResponseCallback(new IQBlockContact(jid), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        IQ iq = (IQ) packet;
                        if (rosterListener != null)
                            rosterListener.onBlockContact(IQ.Type.error.equals(iq.getType()), iq.getFrom());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Unblock contact from server
     *
     * @param connection XMPP connection
     * @param jid        user jid
     */
    public void unBlockContact(XMPPConnection connection, final String jid) {

        try {
            // Mirrors blockContact, reporting through onUnBlockContact.
            connection.sendIqWithResponseCallback(new IQUnblockContact(jid), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        IQ iq = (IQ) packet;
                        if (rosterListener != null)
                            rosterListener.onUnBlockContact(IQ.Type.error.equals(iq.getType()), iq.getFrom());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Mark blocked user list callbacks after listening from the block list provider
     *
     * @param connection XMPP connection
     */
    public void blockList(XMPPConnection connection) {

        try {
            // Requests the standard blocking list; the reply parsed by the blocklist provider
            // supplies the blocked jids.
            connection.sendIqWithResponseCallback(new IQBlockList(), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {

                    try {
                        ResponseBlockList iq = (ResponseBlockList) packet;
                        if (rosterListener != null)
                            rosterListener.onBlockedUsersListCallback(iq.getBlockedUsersJid());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Mark blocked list callbacks after listening from the block instance
     *
     * @param connection XMPP connection
     */
    public void blockedList(XMPPConnection connection) {

        try {
            // Requests the blocked users list through the user_activities query, which the message
            // listener also triggers on a userblocked notice.
            connection.sendIqWithResponseCallback(new IQBlockedUsers(), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseBlockedList iq = (ResponseBlockedList) packet;
                        if (iq != null && rosterListener != null)
                            rosterListener.onBlockedContactListCallback(iq.getBlockedUsersJid());
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Check if the user is a member of the muc group
     *
     * @param connection XMPP connection
     * @param groupJid   muc group id
     */
    public void checkIfGroupMemberExist(XMPPConnection connection, final String groupJid) {

        try {
            connection.sendIqWithResponseCallback(new IQCheckMuGGroupMember(groupJid), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    try {
                        ResponseOpenSecureGroups iq = (ResponseOpenSecureGroups) packet;
                        // Only a successful reply produces a callback; an error reply is silently
                        // ignored.
                        if (secureGroupListener != null && IQ.Type.result.equals(iq.getType())) {
                            secureGroupListener.onGroupMemberExistResponse(groupJid,
                                    iq.getSecureOpenGroupVcard());
                        }
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Change password of user at web
     *
     * @param connection XMPP connection
     */
    public void changeWebPassword(XMPPTCPConnection connection, String password) {

        try {
            // The new password is sent in the IQ; the listener gets true when the server replied
            // with an error.
            connection.sendIqWithResponseCallback(new IQWebPassword(password), new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    parseResult(packet);
                }

                private void parseResult(Stanza result) {
                    try {
                        ResponseIQLogin responseIQ = (ResponseIQLogin) result;
                        loginListener.onWebPasswordChanged(IQ.Type.error.equals(responseIQ.getType()));
                    } catch (Exception e) {
                        LogMessage.e(e);
                    }
                }
            });
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }


    /**
     * Generate random stanza id for stanza.
     *
     * @return Stanza id.
     */
    private String getRandomStanzaId() {
        // nextInt(900000) gives 0 to 899999, and adding 100000 keeps it within 100000 to 999999,
        // always six digits.
        int start = 100000;
        int end = 900000;
        // The six digits are followed by the current time in milliseconds, so 123456 followed by a
        // millisecond value of 42 gives "12345642".
        return String.valueOf(rnd.nextInt(end) + start) + System.currentTimeMillis();
    }

    @Override
    public void processMessage(Message msg) {
    }

    /**
     * Enabling XEP-280:Carbons to send/received messages
     *
     * @param connection XMPP connection
     */
    public void setCarbon(XMPPConnection connection) {
        try {
            // Enables message carbons, which is what makes the sent and received carbon branches
            // of the message listener receive copies from the user's other resources.
            IQCarbons.Enable iqCarbons = new IQCarbons.Enable();
            connection.sendStanza(iqCarbons);
        } catch (Exception aE) {
            LogMessage.e(aE);
        }
    }

    /**
     * Vcard details listener to listen vcard user details
     */
    private class VcardIQListener implements StanzaListener {
        /**
         * The connection is stored when the listener is created in configureSettings.
         */
        XMPPConnection connectionRegister;

        private VcardIQListener(XMPPConnection connection) {
            this.connectionRegister = connection;
        }

        @Override
        public void processPacket(Stanza packet) {
            //profile update result listener

            if (packet.getFrom() != null) {

                String from = packet.getFrom();
                // The stanza's JSON payload is extracted with Utils.parseResult; an empty or null
                // result is ignored.
                String result = Utils.parseResult(packet.toString());

                if (result != null && !result.isEmpty()) {
                    Gson gson = new Gson();
                    Contact contact = gson.fromJson(result, Contact.class);
                    // Updates from room jids containing "@conference." are skipped, so only user
                    // profiles reach onProfileUpdated.
                    if (rosterListener != null && !from.contains("@conference.")) {
                        contact.setJid(from);
                        rosterListener.onProfileUpdated(from, contact);
                    }
                }
            }
        }
    }

    /**
     * Login listener to listen the login user details
     */
    private class LoginListener implements StanzaListener {
        XMPPConnection connectionRegister;

        private LoginListener(XMPPConnection connection) {
            this.connectionRegister = connection;
        }

        @Override
        public void processPacket(Stanza packet) {
            // Every stanza accepted by LoginFilter is treated as a sign that another session of
            // this user exists; the stanza content is not inspected.
            if (loginListener != null) {
                loginListener.onUserSessionExists();
            }
        }
    }

    /**
     * Block and unblock IQ listener to listen the block and unblock user details
     */
    private class BlockListListener implements StanzaListener {
        XMPPConnection connectionRegister;

        private BlockListListener(XMPPConnection connection) {
            this.connectionRegister = connection;
        }

        @Override
        public void processPacket(Stanza packet) {
            try {
                // Only block or unblock pushes whose bare sender equals the bare recipient,
                // meaning changes to the user's own list made elsewhere, trigger a fresh blocklist
                // fetch.
                if ((packet instanceof ResponseBlockUser || packet instanceof ResponseUnblockUser) && Utils.getJidWithoutResource(packet.getFrom())
                        .equals(Utils.getJidWithoutResource(packet.getTo()))) {
                    blockList(connectionRegister);
                }
            } catch (Exception e) {
                LogMessage.e(e);
            }
        }
    }
}
