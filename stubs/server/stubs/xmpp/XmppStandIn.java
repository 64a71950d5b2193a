// Stand-in for the app's XMPP server (the chat server the SDK reaches through Smack 4.1 on port
// 5222). It runs on loopback and does the work itself from an in-memory store: accounts, contacts,
// vCards, blocking, last activity, broadcast lists, presence, and message routing with the app's
// receipts, acknowledgements and timestamps; messages for offline users wait for their next login.
package stubs.xmpp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * XMPP server for the app's tests and start command: {@code new XmppStandIn(5222).start()}.
 * IQs are answered by a handler per namespace ({@link #IQ_HANDLERS}); messages and presences to a
 * service host such as {@code conference.D} go to {@link #HOST_HANDLERS}, keyed by the host's first
 * label. Whatever has no handler gets a service-unavailable error.
 */
public final class XmppStandIn {

    /** Guards the store and the session list; every stanza is handled while holding it. */
    static final Object LOCK = new Object();

    static final String CLIENT = "jabber:client";
    static final String RECEIPTS = "urn:xmpp:receipts";
    static final String TIME = "urn:xmpp:messagetime";
    static final String CHAT_STATES = "http://jabber.org/protocol/chatstates";

    /** Answers an IQ get or set: returns the reply's child element, or null for an empty result. */
    interface IqHandler {
        El handle(Session session, El iq, El query) throws StanzaError;
    }

    /** Takes a message or presence sent to a service host. */
    interface HostHandler {
        void handle(Session session, El stanza);
    }

    /** An error reply: defined condition and error type. */
    static final class StanzaError extends Exception {
        final String condition;
        final String type;

        StanzaError(String condition, String type) {
            super(condition);
            this.condition = condition;
            this.type = type;
        }
    }

    /** A broadcast list of one user. */
    private static final class Broadcast {
        String name = "";
        final Set<String> users = new LinkedHashSet<>();
    }

    static final Map<String, IqHandler> IQ_HANDLERS = new HashMap<>();
    static final Map<String, HostHandler> HOST_HANDLERS = new HashMap<>();

    /** Connected clients, bound or not. */
    static final List<Session> SESSIONS = new ArrayList<>();

    /** Account local part → password. */
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    /** Account local part → web chat password, also accepted at login. */
    private static final Map<String, String> WEB_PASSWORDS = new HashMap<>();
    /** Account local part → its contacts' local parts → name given for them (roster set, contact sync). */
    private static final Map<String, Map<String, String>> CONTACTS = new HashMap<>();
    /** Bare jid (user or group) → its vCard. */
    private static final Map<String, El> VCARDS = new HashMap<>();
    /** Bare jid → bare jids it blocks. */
    private static final Map<String, Set<String>> BLOCKED = new HashMap<>();
    /** Bare jid → when its last resource went offline (ms). */
    private static final Map<String, Long> LAST_SEEN = new HashMap<>();
    /** Bare jids that hide their last seen. */
    private static final Set<String> HIDDEN_LAST_SEEN = new HashSet<>();
    /** Bare jid → stanzas kept until its next login. */
    private static final Map<String, List<El>> OFFLINE = new HashMap<>();
    /** Bare jid → its broadcast lists by broadcast jid. */
    private static final Map<String, Map<String, Broadcast>> BROADCASTS = new HashMap<>();

    static {
        IQ_HANDLERS.put("urn:ietf:params:xml:ns:xmpp-bind", XmppStandIn::bind);
        IQ_HANDLERS.put("urn:ietf:params:xml:ns:xmpp-session", (s, iq, q) -> null);
        IQ_HANDLERS.put("jabber:iq:roster", XmppStandIn::roster);
        IQ_HANDLERS.put("jabber:iq:contactsync",
                (s, iq, q) -> new El("query", q.ns).text(String.valueOf(syncContacts(s.user, q.text()))));
        IQ_HANDLERS.put("vcard-temp", XmppStandIn::vCard);
        IQ_HANDLERS.put("urn:xmpp:blocking", XmppStandIn::blocking);
        IQ_HANDLERS.put("jabber:iq:last", XmppStandIn::lastActivity);
        IQ_HANDLERS.put("jabber:iq:user_activities", XmppStandIn::userActivities);
        IQ_HANDLERS.put("jabber:iq:mod_broadcast", XmppStandIn::broadcasts);
        IQ_HANDLERS.put("urn:xmpp:carbons:2", (s, iq, q) -> {
            s.carbons = "enable".equals(q.name);
            return null;
        });
        Privacy.install();
        Live.install();
        Groups.install();
    }

    private final int port;
    private ServerSocket serverSocket;

    public XmppStandIn(int port) {
        this.port = port;
    }

    /** Listen on 127.0.0.1 and accept clients on a background thread. */
    public XmppStandIn start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Session session = new Session(socket);
                    synchronized (LOCK) {
                        SESSIONS.add(session);
                    }
                    Thread thread = new Thread(session, "xmpp-stand-in-" + socket.getPort());
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "xmpp-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    /** Stop listening and drop every client; the store is kept. */
    public void stop() throws IOException {
        serverSocket.close();
        List<Session> sessions;
        synchronized (LOCK) {
            sessions = new ArrayList<>(SESSIONS);
        }
        for (Session session : sessions) {
            session.close();
        }
    }

    /** Register an account (or change its password). */
    public static void addUser(String name, String password) {
        synchronized (LOCK) {
            PASSWORDS.put(name, password);
        }
    }

    /**
     * Contact sync: add the comma-separated contacts (user names, phone numbers as user names, or
     * jids) to the user's contacts. Contacts without an account show in the roster once they have one.
     *
     * @return how many of the user's contacts have an account
     */
    public static int syncContacts(String user, String contacts) {
        synchronized (LOCK) {
            Map<String, String> mine = contactsOf(user);
            for (String contact : contacts.split(",")) {
                if (!contact.trim().isEmpty()) {
                    mine.putIfAbsent(local(contact.trim()), "");
                }
            }
            int live = 0;
            for (String contact : mine.keySet()) {
                live += PASSWORDS.containsKey(contact) && !contact.equals(user) ? 1 : 0;
            }
            return live;
        }
    }

    /** SASL check: an unknown user is created with this password. */
    static boolean login(String user, String password) {
        synchronized (LOCK) {
            String known = PASSWORDS.putIfAbsent(user, password);
            return known == null || known.equals(password) || password.equals(WEB_PASSWORDS.get(user));
        }
    }

    // ---------------------------------------------------------------- stanzas

    static void handle(Session s, El stanza) {
        if (s.resource == null && !"iq".equals(stanza.name)) {
            return;
        }
        switch (stanza.name) {
            case "iq":
                iq(s, stanza);
                break;
            case "message":
                message(s, stanza);
                break;
            case "presence":
                presence(s, stanza);
                break;
            default:
                break;
        }
    }

    /** A client is gone: it goes offline for its contacts. */
    static void closed(Session s) {
        if (SESSIONS.remove(s) && s.available) {
            setPresence(s, new El("presence", CLIENT).attr("from", s.full()).attr("type", "unavailable"));
        }
    }

    private static void iq(Session s, El iq) {
        String to = iq.attr("to");
        String type = iq.attr("type");
        if (s.resource != null) {
            iq.attr("from", s.full());
            Session peer = to == null ? null : sessionOf(to);
            // An IQ to a full jid whose resource is not connected falls through here and is
            // answered by the server's own handler. An RFC 6121 server returns service-unavailable
            // for it instead.
            if (peer != null && peer != s) {
                peer.send(iq.toString());
                return;
            }
        }
        if (!"get".equals(type) && !"set".equals(type)) {
            return; // results and errors for the server's own pushes
        }
        List<El> children = iq.children();
        El query = children.isEmpty() ? null : children.get(0);
        El reply = new El("iq", CLIENT).attr("id", iq.attr("id")).attr("from", to);
        try {
            IqHandler handler = query == null ? null : IQ_HANDLERS.get(query.ns);
            if (handler == null) {
                throw new StanzaError("service-unavailable", "cancel");
            }
            if (s.resource == null && !"bind".equals(query.name)) {
                throw new StanzaError("not-authorized", "auth");
            }
            El child = handler.handle(s, iq, query);
            reply.attr("type", "result");
            if (child != null) {
                reply.add(child);
            }
        } catch (StanzaError e) {
            // no copy of the query: Smack would parse it as a (type error) answer, e.g. a
            // LastActivity of -1 seconds that the app would show
            reply.attr("type", "error").add(errorElement(e));
        }
        s.send(reply.attr("to", s.resource == null ? null : s.full()).toString());
    }

    private static void message(Session s, El m) {
        String to = m.attr("to");
        m.attr("from", s.full());
        if ("error".equals(m.attr("type"))) {
            return;
        }
        El receipt = m.child(null, RECEIPTS);
        boolean isReceipt = receipt != null && ("received".equals(receipt.name) || "seen".equals(receipt.name));
        if (to == null || to.isEmpty() || to.equals(s.domain)) {
            // For the server itself: an acknowledge of a receipt needs nothing more; a
            // receipt without an addressee (CfMessagingClient.sendSeen) is only confirmed.
            if (isReceipt) {
                ack(s, receipt.name, receipt.attr("id"), "");
            }
            return;
        }
        if (localUser(s, to) == null) {
            toHost(s, m);
            return;
        }
        String peer = bare(to);
        boolean hasBody = m.child("body", null) != null;
        if (m.child("timestamp", TIME) == null) {
            m.add("timestamp", TIME).attr("time", String.valueOf(System.currentTimeMillis() * 1000));
        }
        if (!blocked(s.bare(), peer)) {
            // chat states and call signals are live only; everything else waits for an offline peer
            boolean keep = m.child("call", "urn:xmpp:call") == null && (hasBody || m.child(null, CHAT_STATES) == null);
            deliver(to, m, keep);
            carbons(s, m, to);
        }
        if (hasBody) {
            ack(s, "acknowledge", m.attr("id"), peer);
        } else if (isReceipt) {
            ack(s, receipt.name, receipt.attr("id"), peer);
        }
    }

    private static void presence(Session s, El p) {
        String to = p.attr("to");
        String type = p.attr("type");
        p.attr("from", s.full());
        if (to == null || to.isEmpty()) {
            if (type == null || "unavailable".equals(type)) {
                setPresence(s, p);
            }
        } else if (localUser(s, to) == null) {
            toHost(s, p);
        } else if (!blocked(s.bare(), bare(to))) {
            // Subscription requests and answers (subscribe, subscribed and the like) are only
            // passed on here. Unlike on an RFC 6121 server, no roster or subscription state
            // changes with them.
            deliver(to, p, false);
        }
    }

    /**
     * Broadcast a client's own presence to its other resources and to the users who have it as a
     * contact. The initial presence also brings the contacts' presence and the kept stanzas.
     */
    private static void setPresence(Session s, El p) {
        boolean wasAvailable = s.available;
        s.available = p.attr("type") == null;
        s.presence = s.available ? p : null;
        for (Session t : watchers(s)) {
            t.send(p.copy().attr("to", t.full()).toString());
        }
        if (s.available && !wasAvailable) {
            for (Session t : SESSIONS) {
                if (t != s && t.presence != null && (t.bare().equals(s.bare()) || watches(s, t))) {
                    s.send(t.presence.copy().attr("to", s.full()).toString());
                }
            }
            List<El> kept = OFFLINE.remove(s.bare());
            if (kept != null) {
                for (El stanza : kept) {
                    s.send(stanza.toString());
                }
            }
        }
        if (wasAvailable && !s.available && !online(s.bare())) {
            LAST_SEEN.put(s.bare(), System.currentTimeMillis());
        }
    }

    /** Available clients that get s's presence: its other resources and the users who have it as a contact. */
    private static List<Session> watchers(Session s) {
        List<Session> list = new ArrayList<>();
        for (Session t : SESSIONS) {
            if (t != s && t.available && (t.bare().equals(s.bare()) || watches(t, s))) {
                list.add(t);
            }
        }
        return list;
    }

    /** Whether w's user has s's user as a contact, neither blocking the other. */
    private static boolean watches(Session w, Session s) {
        return w.domain.equals(s.domain) && contactsOf(w.user).containsKey(s.user) && !blocked(w.bare(), s.bare());
    }

    /** Users who have s's user as a contact refetch their roster (its profile changed). */
    private static void notifyWatchers(Session s) {
        for (Session t : watchers(s)) {
            if (!t.bare().equals(s.bare())) {
                El p = new El("presence", CLIENT).attr("from", s.full()).attr("to", t.full());
                p.add("x", "jabber:iq:user_activities");
                t.send(p.toString());
            }
        }
    }

    /**
     * Deliver to the addressed resource if it is connected, else to every available resource of
     * the account; with none, keep the stanza for the next login if asked to.
     */
    static void deliver(String to, El stanza, boolean keep) {
        String bare = bare(to);
        Session exact = sessionOf(to);
        List<Session> targets = new ArrayList<>();
        if (exact != null) {
            targets.add(exact);
        } else {
            // Presence priority is not kept, so every available resource gets the stanza. This
            // includes resources with a negative priority, which RFC 6121 leaves out of delivery
            // to a bare jid.
            for (Session t : SESSIONS) {
                if (t.available && t.bare().equals(bare)) {
                    targets.add(t);
                }
            }
        }
        if (targets.isEmpty() && keep) {
            OFFLINE.computeIfAbsent(bare, k -> new ArrayList<>()).add(stanza);
            Push.kept(bare, stanza);
        }
        for (Session t : targets) {
            t.send(stanza.toString());
        }
    }

    /** XEP-0280 copies of a chat message for the carbon-enabled resources that didn't get it. */
    private static void carbons(Session s, El m, String to) {
        // The private and no-copy hints of XEP-0280 are never checked, so every chat message with
        // a body or a receipt is copied.
        if (!"chat".equals(m.attr("type")) || (m.child("body", null) == null && m.child(null, RECEIPTS) == null)) {
            return;
        }
        for (Session t : SESSIONS) {
            String kind = null;
            if (t != s && t.carbons && t.available && t.bare().equals(s.bare())) {
                kind = "sent";
            } else if (t.carbons && t.available && to.contains("/") && !to.equals(t.full()) && t.bare().equals(bare(to))) {
                kind = "received";
            }
            if (kind != null) {
                El copy = new El("message", CLIENT).attr("type", "chat").attr("from", t.bare()).attr("to", t.full());
                copy.add(kind, "urn:xmpp:carbons:2").add("forwarded", "urn:xmpp:forward:0").add(m.copy());
                copy.add(m.child("timestamp", TIME).copy());
                t.send(copy.toString());
            }
        }
    }

    /** An acknowledge: the server took a message or a received/seen receipt. */
    private static void ack(Session s, String type, String id, String sentTo) {
        El m = new El("message", CLIENT).attr("type", "chat").attr("id", UUID.randomUUID().toString())
                .attr("from", s.domain).attr("to", s.full());
        m.add("acknowledge", RECEIPTS).attr("id", id).attr("sent_to", sentTo).attr("type", type);
        s.send(m.toString());
    }

    /** A message or presence for a service host (group hosts), or an error if none serves it. */
    private static void toHost(Session s, El stanza) {
        String domain = bare(stanza.attr("to"));
        domain = domain.substring(domain.indexOf('@') + 1);
        HostHandler handler = domain.endsWith("." + s.domain)
                ? HOST_HANDLERS.get(domain.substring(0, domain.length() - s.domain.length() - 1)) : null;
        if (handler != null) {
            handler.handle(s, stanza);
        } else {
            s.send(errorReply(stanza, new StanzaError("service-unavailable", "cancel")).toString());
        }
    }

    static El errorReply(El stanza, StanzaError e) {
        El reply = stanza.copy().attr("type", "error");
        reply.attr("from", stanza.attr("to")).attr("to", stanza.attr("from"));
        return reply.add(errorElement(e));
    }

    private static El errorElement(StanzaError e) {
        El error = new El("error", CLIENT).attr("type", e.type);
        error.add(e.condition, "urn:ietf:params:xml:ns:xmpp-stanzas");
        return error;
    }

    // ---------------------------------------------------------------- IQ handlers

    /** Resource binding; a client binding a resource already in use replaces the old one. */
    private static El bind(Session s, El iq, El q) throws StanzaError {
        if (s.resource != null) {
            throw new StanzaError("not-allowed", "cancel");
        }
        El requested = q.child("resource", null);
        String resource = requested == null || requested.text().isEmpty()
                ? UUID.randomUUID().toString().substring(0, 8) : requested.text();
        Session old = sessionOf(s.bare() + "/" + resource);
        if (old != null) {
            old.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
            old.close();
        }
        s.resource = resource;
        El bind = new El("bind", q.ns);
        bind.add("jid", null).text(s.full());
        return bind;
    }

    /** Roster get: the user's contacts that have an account, each with its vCard. Set edits contacts. */
    private static El roster(Session s, El iq, El q) {
        Map<String, String> contacts = contactsOf(s.user);
        if ("set".equals(iq.attr("type"))) {
            for (El item : q.children()) {
                if (item.attr("jid") == null) {
                    continue;
                }
                if ("remove".equals(item.attr("subscription"))) {
                    contacts.remove(local(item.attr("jid")));
                } else {
                    String name = item.attr("name");
                    contacts.put(local(item.attr("jid")), name == null ? "" : name);
                }
            }
            // No roster push goes to the user's resources after a set, which RFC 6121 requires.
            // The other resources see the change only on their next roster get.
            return null;
        }
        El result = new El("query", q.ns);
        for (Map.Entry<String, String> contact : contacts.entrySet()) {
            if (!PASSWORDS.containsKey(contact.getKey()) || contact.getKey().equals(s.user)) {
                continue;
            }
            String jid = contact.getKey() + "@" + s.domain;
            El vCard = vCardOf(jid);
            El nick = vCard.child("nickName", null);
            String name = contact.getValue().isEmpty() && nick != null ? nick.text() : contact.getValue();
            // Every item says subscription both, whatever the other side did. No subscription
            // state is kept here, and presence follows the contact lists alone.
            result.add("item", null).attr("jid", jid).attr("name", name).attr("subscription", "both")
                    .add("profile", null).add(vCard);
        }
        return result;
    }

    /**
     * vCard get (anyone's, answered from the addressee) and set: one's own vCard, or a group's.
     * A changed own vCard makes the other resources and the contacts refetch it.
     */
    private static El vCard(Session s, El iq, El q) throws StanzaError {
        String to = iq.attr("to");
        String jid = to == null || to.isEmpty() ? s.bare() : bare(to);
        if (!"set".equals(iq.attr("type"))) {
            return vCardOf(jid);
        }
        String owner = localUser(s, jid);
        if (owner != null && !owner.equals(s.user)) {
            throw new StanzaError("forbidden", "auth");
        }
        VCARDS.put(jid, q.copy());
        if (owner != null) {
            for (Session t : SESSIONS) {
                if (t != s && t.resource != null && t.bare().equals(s.bare())) {
                    El p = new El("presence", CLIENT).attr("from", s.bare()).attr("to", t.full());
                    p.add("x", "vcard-temp:x:update");
                    t.send(p.toString());
                }
            }
            notifyWatchers(s);
        }
        return null;
    }

    /**
     * XEP-0191 as the app uses it: blocklist, block, unblock. The user's resources get the change
     * pushed; the (un)blocked users are told to refetch who blocks them and stop or start seeing
     * this user's presence.
     */
    private static El blocking(Session s, El iq, El q) {
        Set<String> mine = BLOCKED.computeIfAbsent(s.bare(), k -> new LinkedHashSet<>());
        if ("blocklist".equals(q.name)) {
            El list = new El("blocklist", q.ns);
            for (String jid : mine) {
                list.add("item", null).attr("jid", jid);
            }
            return list;
        }
        boolean block = "block".equals(q.name);
        List<String> jids = new ArrayList<>();
        for (El item : q.children()) {
            if (item.attr("jid") != null) {
                jids.add(bare(item.attr("jid")));
            }
        }
        // A block with no items changes nothing but still pushes an empty change, where XEP-0191
        // answers it with bad-request. An unblock with no items unblocks everyone, as XEP-0191 has
        // it.
        if (!block && jids.isEmpty()) {
            jids.addAll(mine);
        }
        for (String jid : jids) {
            if (block) {
                mine.add(jid);
            } else {
                mine.remove(jid);
            }
        }
        for (Session t : SESSIONS) {
            if (t.resource != null && t.bare().equals(s.bare())) {
                El push = new El("iq", CLIENT).attr("type", "set").attr("id", UUID.randomUUID().toString())
                        .attr("from", s.bare()).attr("to", t.full());
                El change = push.add(q.name, q.ns);
                for (String jid : jids) {
                    change.add("item", null).attr("jid", jid);
                }
                t.send(push.toString());
            } else if (t.resource != null && jids.contains(t.bare())) {
                El notice = new El("message", CLIENT).attr("type", "chat").attr("id", UUID.randomUUID().toString())
                        .attr("from", s.bare()).attr("to", t.full());
                notice.add("userblocked", RECEIPTS);
                t.send(notice.toString());
                if (s.presence != null && t.available && contactsOf(t.user).containsKey(s.user)) {
                    El p = block ? new El("presence", CLIENT).attr("from", s.full()).attr("type", "unavailable")
                            : s.presence.copy();
                    t.send(p.attr("to", t.full()).toString());
                }
            }
        }
        return null;
    }

    /** XEP-0012: seconds since the user was last online (0 while online). */
    private static El lastActivity(Session s, El iq, El q) throws StanzaError {
        String to = iq.attr("to");
        if (localUser(s, to) == null) {
            throw new StanzaError("service-unavailable", "cancel");
        }
        String jid = bare(to);
        if (blocked(s.bare(), jid) || (HIDDEN_LAST_SEEN.contains(jid) && !jid.equals(s.bare()))) {
            throw new StanzaError("forbidden", "auth");
        }
        long seconds = 0;
        if (!online(jid)) {
            Long seen = LAST_SEEN.get(jid);
            if (seen == null) {
                throw new StanzaError("item-not-found", "cancel");
            }
            seconds = (System.currentTimeMillis() - seen) / 1000;
        }
        return new El("query", q.ns).attr("seconds", String.valueOf(seconds));
    }

    /**
     * The app's jabber:iq:user_activities actions, chosen by the status attribute: who blocks me
     * (bare user names), hide last seen, register notice, web chat password.
     */
    private static El userActivities(Session s, El iq, El q) throws StanzaError {
        El result = new El("query", q.ns);
        switch (String.valueOf(q.attr("status"))) {
            case "block_user":
                for (Map.Entry<String, Set<String>> entry : BLOCKED.entrySet()) {
                    if (entry.getValue().contains(s.bare())) {
                        result.add("members", null).text(local(entry.getKey()));
                    }
                }
                break;
            case "hide_lastseen":
                if ("1".equals(q.attr("mode"))) {
                    HIDDEN_LAST_SEEN.add(s.bare());
                } else {
                    HIDDEN_LAST_SEEN.remove(s.bare());
                }
                break;
            case "register_notify":
                notifyWatchers(s);
                break;
            case "set_web_password":
                if (q.attr("password") == null) {
                    throw new StanzaError("bad-request", "modify");
                }
                WEB_PASSWORDS.put(s.user, q.attr("password"));
                break;
            default:
                throw new StanzaError("bad-request", "modify");
        }
        return result;
    }

    /**
     * Broadcast lists: the list's jid is the IQ's addressee; the reply text names the action done.
     * get_my_broadcast lists them all.
     */
    private static El broadcasts(Session s, El iq, El q) throws StanzaError {
        Map<String, Broadcast> mine = BROADCASTS.computeIfAbsent(s.bare(), k -> new LinkedHashMap<>());
        El request = q.child("broadcast", null);
        String status = request == null ? q.attr("status") : request.attr("status");
        El result = new El("query", q.ns);
        if ("get_my_broadcast".equals(status)) {
            for (Map.Entry<String, Broadcast> entry : mine.entrySet()) {
                El item = result.add("broadcast", null);
                item.add("broadcastname", null).text(entry.getValue().name);
                item.add("broadcastid", null).text(entry.getKey());
                El participants = item.add("participants", null);
                for (String user : entry.getValue().users) {
                    participants.add("participant", null).text(user);
                }
            }
            return result;
        }
        String to = iq.attr("to");
        if (request == null || to == null || status == null) {
            throw new StanzaError("bad-request", "modify");
        }
        String id = bare(to);
        Broadcast list = mine.get(id);
        if (list == null && !"create_broadcast".equals(status)) {
            throw new StanzaError("item-not-found", "cancel");
        }
        List<String> users = new ArrayList<>();
        El usersElement = request.child("users", null);
        for (El user : usersElement == null ? Collections.<El>emptyList() : usersElement.children()) {
            users.add(user.text());
        }
        switch (status) {
            case "create_broadcast":
                if (list == null) {
                    list = new Broadcast();
                    mine.put(id, list);
                }
                if (request.attr("name") != null) {
                    list.name = request.attr("name");
                }
                list.users.addAll(users);
                break;
            case "remove_broadcast_users":
                list.users.removeAll(users);
                break;
            case "broadcast_name_update":
                list.name = request.attr("name") == null ? "" : request.attr("name");
                break;
            case "delete_broadcast":
                mine.remove(id);
                break;
            default:
                throw new StanzaError("bad-request", "modify");
        }
        return result.text(status);
    }

    // ---------------------------------------------------------------- store and jid helpers

    static Map<String, String> contactsOf(String user) {
        return CONTACTS.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** A copy of the stored vCard, or an empty one. */
    /** A copy of the stored vCard; privacy flags that were never set (none or empty) are "0" (everyone). */
    static El vCardOf(String jid) {
        El vCard = VCARDS.get(jid);
        vCard = vCard == null ? new El("vCard", "vcard-temp") : vCard.copy();
        for (String flag : new String[]{"imagePrivacyFlag", "statusPrivacyFlag", "lastSeenPrivacyFlag", "mobileNumberPrivacyFlag"}) {
            El set = vCard.child(flag, null);
            if (set == null || set.text().isEmpty()) {
                vCard.kids.remove(set);
                vCard.add(flag, null).text("0");
            }
        }
        return vCard;
    }

    /** Whether either user blocks the other. */
    static boolean blocked(String a, String b) {
        return BLOCKED.getOrDefault(a, Collections.emptySet()).contains(b)
                || BLOCKED.getOrDefault(b, Collections.emptySet()).contains(a);
    }

    /** Whether the account has an available resource. */
    static boolean online(String bare) {
        for (Session t : SESSIONS) {
            if (t.available && t.bare().equals(bare)) {
                return true;
            }
        }
        return false;
    }

    /** The bound client with this full jid, if connected. */
    static Session sessionOf(String fullJid) {
        for (Session t : SESSIONS) {
            if (t.resource != null && t.full().equals(fullJid)) {
                return t;
            }
        }
        return null;
    }

    /** The local part if the jid is a user of the session's domain, else null. */
    static String localUser(Session s, String jid) {
        if (jid == null) {
            return null;
        }
        String bare = bare(jid);
        int at = bare.indexOf('@');
        return at > 0 && bare.substring(at + 1).equals(s.domain) ? bare.substring(0, at) : null;
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /** The local part of a jid, or the whole string if it has none. */
    static String local(String jid) {
        String bare = bare(jid);
        int at = bare.indexOf('@');
        return at < 0 ? bare : bare.substring(0, at);
    }
}
