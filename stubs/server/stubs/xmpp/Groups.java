// Stand-in for the app's XMPP server (part of XmppStandIn): groups. Private groups are MIX-style
// channels on "mix.D" (create, group info, participants, admins, exit, messages fanned out as pubsub
// events); secure and open groups are XEP-0045 rooms on "conference.D" (create and configure, join
// with history, groupchat messages, admin and owner changes, destroy) with the jabber:iq:groups
// module on the side (my groups, friends' groups, suggested and around groups, membership check,
// requests to join). Group vCards are kept with the users' vCards; the REST stand-in
// (stubs.rest.GroupRoutes) reads and changes the same groups.
package stubs.xmpp;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Members are kept by bare jid with the app's affiliation codes: "o" owner, "a" admin and, for
 * plain members, "n" in private groups and "m" in rooms. Owners and admins administer a group: they
 * add (private) or admit (rooms) members, remove plain members and edit the group's profile; only
 * a room's owner makes or revokes admins, removes admins and destroys the room. Only members may
 * enter a room, read a group's participants or send to a group.
 */
public final class Groups {

    static final String MIX = "urn:xmpp:mix:0";
    static final String MIX_QUERY = "jabber:iq:mixgroupchat";
    static final String PUBSUB = "http://jabber.org/protocol/pubsub";
    static final String EVENT = "http://jabber.org/protocol/pubsub#event";
    static final String GROUPS = "jabber:iq:groups";
    static final String MUC = "http://jabber.org/protocol/muc";
    static final String MUC_USER = MUC + "#user";
    static final String MUC_ADMIN = MUC + "#admin";
    static final String MUC_OWNER = MUC + "#owner";
    static final String VCARD = "vcard-temp";
    /** How far away (km) a group may be to count as around the user. */
    public static final double AROUND_KM = 50;

    /** A private group or a room. */
    static final class Group {
        final String jid;
        final boolean mix;
        /** Bare jid → affiliation code, in order of joining. */
        final Map<String, String> members = new LinkedHashMap<>();
        /** Private groups: bare jid → the member's participant item id. */
        final Map<String, String> items = new HashMap<>();
        /** Rooms: user names asking to join. */
        final Set<String> requests = new LinkedHashSet<>();
        /** Rooms: nick → full jid of the occupants. */
        final Map<String, String> occupants = new LinkedHashMap<>();
        /** Rooms: the groupchat messages sent, for the history of later joins. */
        final List<El> history = new ArrayList<>();
        /** Message id → sender's bare jid. */
        final Map<String, String> senders = new HashMap<>();

        Group(String jid, boolean mix) {
            this.jid = jid;
            this.mix = mix;
        }

        String member() {
            return mix ? "n" : "m";
        }

        boolean admin(String bare) {
            String a = members.get(bare);
            return "o".equals(a) || "a".equals(a);
        }

        String vCardField(String name) {
            El field = XmppStandIn.vCardOf(jid).child(name, null);
            return field == null ? "" : field.text();
        }
    }

    /** A refused request: the HTTP-like status and why. */
    public static final class Refusal extends RuntimeException {
        public final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Groups by bare jid. */
    static final Map<String, Group> GROUPS_BY_JID = new LinkedHashMap<>();
    /** Destroyed groups' bare jids → their owner's bare jid. */
    static final Map<String, String> DESTROYED = new HashMap<>();

    private static XmppStandIn.IqHandler vCards;

    private Groups() {
    }

    static void install() {
        XmppStandIn.IQ_HANDLERS.put(MIX, Groups::create);
        XmppStandIn.IQ_HANDLERS.put(MIX_QUERY, Groups::mixQuery);
        XmppStandIn.IQ_HANDLERS.put(PUBSUB, Groups::publish);
        XmppStandIn.IQ_HANDLERS.put(GROUPS, Groups::groupsQuery);
        XmppStandIn.IQ_HANDLERS.put(MUC_OWNER, Groups::owner);
        XmppStandIn.IQ_HANDLERS.put(MUC_ADMIN, Groups::admin);
        vCards = XmppStandIn.IQ_HANDLERS.get(VCARD);
        XmppStandIn.IQ_HANDLERS.put(VCARD, Groups::vCard);
        XmppStandIn.HOST_HANDLERS.put("conference", Groups::room);
    }

    // ---------------------------------------------------------------- private groups (MIX)

    /** The creator of a new channel becomes its owner; a member may join (subscribe) again. */
    private static El create(Session s, El iq, El q) throws XmppStandIn.StanzaError {
        String jid = groupJid(s, iq, "mix.");
        Group g = GROUPS_BY_JID.get(jid);
        if (g == null) {
            if (DESTROYED.containsKey(jid)) {
                throw error("gone");
            }
            g = new Group(jid, true);
            GROUPS_BY_JID.put(jid, g);
            addMember(g, s.bare(), "o");
        } else if (!g.members.containsKey(s.bare())) {
            throw error("forbidden");
        }
        El join = new El("join", q.ns);
        for (El subscribe : q.children()) {
            join.add("subscribe", null).attr("node", subscribe.attr("node"));
        }
        return join;
    }

    /** The jabber:iq:mixgroupchat actions, chosen by the status attribute. */
    private static El mixQuery(Session s, El iq, El q) throws XmppStandIn.StanzaError {
        String status = String.valueOf(q.attr("status"));
        El reply = new El("query", q.ns).attr("type", status);
        if ("get_group_ids".equals(status)) {
            for (Group g : GROUPS_BY_JID.values()) {
                if (g.mix && g.members.containsKey(s.bare())) {
                    reply.add("groupid", null).text(g.jid);
                }
            }
            return reply;
        }
        Group g = group(s, iq);
        if (!g.members.containsKey(s.bare())) {
            throw error("forbidden");
        }
        El participant = q.child("participant", null);
        String target = participant == null ? null : XmppStandIn.bare(participant.text());
        switch (status) {
            case "get_participants":
                for (Map.Entry<String, String> m : g.members.entrySet()) {
                    El p = reply.add("participant", null);
                    p.add("itemid", null).text(String.valueOf(g.items.get(m.getKey())));
                    p.add("jid", null).text(m.getKey());
                    p.add("affiliation", null).text(m.getValue());
                    p.add("subscription", null).text("both");
                }
                return reply.add(XmppStandIn.vCardOf(g.jid));
            case "set_group_info":
                El profile = q.child("profile", null);
                El vCard = profile == null ? null : profile.child("vCard", VCARD);
                if (vCard == null) {
                    throw error("bad-request");
                }
                setProfile(s, g, vCard);
                return reply.text("group_info_updated");
            case "add_participants":
                requireAdmin(s, g);
                El participants = q.child("participants", null);
                El event = mixEvent(g, "urn:xmpp:mix:nodes:participants");
                for (El p : participants == null ? Collections.<El>emptyList() : participants.children()) {
                    String user = XmppStandIn.bare(p.text());
                    if (XmppStandIn.localUser(s, user) != null && !g.members.containsKey(user)) {
                        addMember(g, user, g.member());
                        items(event).add("item", null).attr("id", g.items.get(user)).attr("subscription", "both")
                                .attr("publisher", s.bare()).add("participant", null).attr("jid", user);
                    }
                }
                if (!items(event).children().isEmpty()) {
                    toMembers(g, event, s);
                }
                return reply.text("participants_added");
            case "admin_remove_participant":
            case "admin_remove_admin":
                requireAdmin(s, g);
                if (target == null || !g.members.containsKey(target) || "o".equals(g.members.get(target))) {
                    throw error("not-allowed");
                }
                leave(g, target, s.bare());
                return reply.text("participant_removed");
            case "user_exit_group":
            case "admin_exit_group":
                leave(g, s.bare(), s.bare());
                return reply.text("participant_exited");
            case "make_admin":
                requireAdmin(s, g);
                if (target == null || !g.members.containsKey(target)) {
                    throw error("item-not-found");
                }
                if (!g.admin(target)) {
                    g.members.put(target, "a");
                    newAdmin(g, target, s.bare());
                }
                return reply.text("admin_added");
            case "composing":
            case "gone":
                El typing = message(g.jid + "/" + s.bare(), "headline");
                typing.add(status, XmppStandIn.CHAT_STATES).attr("group_id", g.jid);
                for (Session t : XmppStandIn.SESSIONS) {
                    if (t.available && t != s && g.members.containsKey(t.bare())) {
                        t.send(typing.copy().attr("to", t.full()).toString());
                    }
                }
                return null;
            case "recall":
                String mid = String.valueOf(q.attr("msgid"));
                if (!s.bare().equals(g.senders.get(mid)) && !g.admin(s.bare())) {
                    throw error("forbidden");
                }
                g.history.removeIf(m -> mid.equals(m.attr("id")));
                El recall = message(g.jid, "normal");
                recall.add("recall", XmppStandIn.RECEIPTS).attr("id", mid);
                toMembers(g, recall, s);
                return reply;
            default:
                throw error("bad-request");
        }
    }

    /** A member's message, acknowledged by the result and fanned out to the others as an event. */
    private static El publish(Session s, El iq, El q) throws XmppStandIn.StanzaError {
        Group g = group(s, iq);
        El publish = q.child("publish", null);
        El item = publish == null ? null : publish.child("item", null);
        El body = item == null ? null : item.child("body", null);
        if (body == null || !"urn:xmpp:mix:nodes:messages".equals(publish.attr("node"))) {
            throw error("bad-request");
        }
        if (!g.members.containsKey(s.bare())) {
            throw error("forbidden");
        }
        String mid = body.attr("message_id") == null ? iq.attr("id") : body.attr("message_id");
        publish(g, s.bare(), body, mid, s);
        return null;
    }

    /** A member's message body, fanned out to the members (but the sending session) as an event. */
    private static void publish(Group g, String sender, El body, String mid, Session except) {
        g.senders.put(mid, sender);
        El event = mixEvent(g, "urn:xmpp:mix:nodes:messages");
        items(event).add("item", null).attr("id", mid).add(body.copy().attr("message_id", mid).attr("sent_from", sender));
        toMembers(g, event, except);
    }

    // ---------------------------------------------------------------- rooms (MUC)

    /** Presences and messages for conference.D: entering and leaving rooms, groupchat messages. */
    private static void room(Session s, El stanza) {
        String to = stanza.attr("to");
        String jid = XmppStandIn.bare(to);
        String nick = to.contains("/") ? to.substring(to.indexOf('/') + 1) : null;
        Group g = GROUPS_BY_JID.get(jid);
        if ("message".equals(stanza.name)) {
            if ("groupchat".equals(stanza.attr("type"))) {
                roomMessage(s, g, stanza);
            }
            return;
        }
        String type = stanza.attr("type");
        if (nick == null) {
            // Joining an open group by presence (com.zalderio.join.open.secure.group).
            El x = stanza.child("x", MUC_USER);
            El item = x == null ? null : x.child("item", null);
            if (g != null && item != null && "member".equals(item.attr("affiliation"))
                    && "2".equals(g.vCardField("groupType")) && !g.members.containsKey(s.bare())) {
                addMember(g, s.bare(), "m");
            }
            return;
        }
        if ("unavailable".equals(type)) {
            if (g != null && s.full().equals(g.occupants.get(nick))) {
                exit(g, nick, null);
            }
            return;
        }
        if (type != null) {
            return;
        }
        boolean created = false;
        if (g == null) {
            if (DESTROYED.containsKey(jid)) {
                s.send(XmppStandIn.errorReply(stanza, new XmppStandIn.StanzaError("gone", "cancel")).toString());
                return;
            }
            // A room made here by a first presence can be used at once; status 201 is added below
            // only as a marker. Under XEP-0045, a new room stays locked to others until the owner
            // submits a configuration or accepts an instant room.
            g = new Group(jid, false);
            GROUPS_BY_JID.put(jid, g);
            addMember(g, s.bare(), "o");
            created = true;
        }
        String holder = g.occupants.get(nick);
        if (!g.members.containsKey(s.bare()) || holder != null && !XmppStandIn.bare(holder).equals(s.bare())) {
            String condition = g.members.containsKey(s.bare()) ? "conflict" : "registration-required";
            s.send(XmppStandIn.errorReply(stanza, new XmppStandIn.StanzaError(condition, "auth")).toString());
            return;
        }
        g.occupants.put(nick, s.full());
        // This stub sends the joining occupant its own presence, with status 110, before the
        // presences of the occupants already in the room. XEP-0045 has the service send the
        // existing occupants' presences first and the new occupant's own presence last.
        El self = occupantPresence(g, nick, s.full());
        if (created) {
            self.child("x", MUC_USER).add("status", null).attr("code", "201");
        }
        self.child("x", MUC_USER).add("status", null).attr("code", "110");
        s.send(self.attr("to", s.full()).toString());
        for (Map.Entry<String, String> o : g.occupants.entrySet()) {
            if (!o.getKey().equals(nick)) {
                s.send(occupantPresence(g, o.getKey(), o.getValue()).attr("to", s.full()).toString());
                send(o.getValue(), occupantPresence(g, nick, s.full()));
            }
        }
        // Only the stored history follows the join. This stub never sends a room subject message
        // afterwards, which XEP-0045 requires even when the subject is empty.
        for (El m : history(g, stanza.child("x", MUC))) {
            s.send(m.copy().attr("to", s.full()).toString());
        }
    }

    /** A member in the room sends to it; every occupant gets it from ROOM/nick and the sender an acknowledge. */
    private static void roomMessage(Session s, Group g, El m) {
        String nick = g == null ? null : nickOf(g, s.full());
        if (nick == null || !g.members.containsKey(s.bare())) {
            s.send(XmppStandIn.errorReply(m, new XmppStandIn.StanzaError("not-acceptable", "modify")).toString());
            return;
        }
        if (m.attr("id") != null) {
            g.senders.put(m.attr("id"), s.bare());
            El ack = message(s.domain, "chat").attr("to", s.full());
            ack.add("acknowledge", XmppStandIn.RECEIPTS).attr("id", m.attr("id")).attr("sent_to", g.jid)
                    .attr("type", "acknowledge");
            s.send(ack.toString());
        }
        toRoom(g, m.copy().attr("from", g.jid + "/" + nick).attr("to", null));
    }

    /** Stamped if it isn't yet, kept for the history of later joins and sent to every occupant. */
    private static void toRoom(Group g, El out) {
        if (out.child("timestamp", XmppStandIn.TIME) == null) {
            out.add("timestamp", XmppStandIn.TIME).attr("time", now());
        }
        g.history.add(out);
        for (String occupant : g.occupants.values()) {
            send(occupant, out);
        }
    }

    /** The room's owner reads or submits its configuration form, or destroys it. */
    private static El owner(Session s, El iq, El q) throws XmppStandIn.StanzaError {
        Group g = group(s, iq);
        if (!"o".equals(g.members.get(s.bare()))) {
            throw error("forbidden");
        }
        if ("get".equals(iq.attr("type"))) {
            El reply = new El("query", q.ns);
            El form = reply.add("x", "jabber:x:data").attr("type", "form");
            // The form holds just two boolean fields, both fixed at 1, whatever the room. A
            // XEP-0045 service lists the room's actual configuration instead.
            form.add("field", null).attr("var", "FORM_TYPE").attr("type", "hidden")
                    .add("value", null).text(MUC + "#roomconfig");
            for (String var : new String[]{"muc#roomconfig_persistentroom", "muc#roomconfig_moderatedroom"}) {
                form.add("field", null).attr("var", var).attr("type", "boolean").add("value", null).text("1");
            }
            return reply;
        }
        // A destroy element is the only part of an owner set acted on here. A submitted
        // configuration form gets an empty result but changes nothing, whereas a XEP-0045 service
        // applies its values.
        if (q.child("destroy", null) != null) {
            destroy(g, s.bare());
        }
        return null;
    }

    /**
     * Affiliations by jid (owner makes or revokes admins; owner and admins admit or remove
     * plain members) and roles by nick (kick).
     */
    private static El admin(Session s, El iq, El q) throws XmppStandIn.StanzaError {
        Group g = group(s, iq);
        if (!g.admin(s.bare())) {
            throw error("forbidden");
        }
        for (El item : q.children()) {
            String jid = item.attr("jid") == null ? null : XmppStandIn.bare(item.attr("jid"));
            String affiliation = item.attr("affiliation");
            if (jid != null && affiliation != null) {
                String code = "owner".equals(affiliation) ? "o" : "admin".equals(affiliation) ? "a"
                        : "member".equals(affiliation) ? "m" : null;
                String now = g.members.get(jid);
                if (code == null && now == null) {
                    continue;
                }
                boolean ownerOnly = "o".equals(code) || "a".equals(code) || "o".equals(now) || "a".equals(now);
                if (ownerOnly && !"o".equals(g.members.get(s.bare())) || "o".equals(now)) {
                    throw error("not-allowed");
                }
                setAffiliation(g, jid, code, s.bare());
            } else if ("none".equals(item.attr("role")) && item.attr("nick") != null) {
                String occupant = g.occupants.get(item.attr("nick"));
                if (occupant != null && !g.admin(XmppStandIn.bare(occupant))) {
                    exit(g, item.attr("nick"), "307");
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- jabber:iq:groups

    /** The groups module, chosen by the status attribute. Group ids are the rooms' local parts. */
    private static El groupsQuery(Session s, El iq, El q) throws XmppStandIn.StanzaError {
        El reply = new El("query", q.ns);
        String me = s.bare();
        String status = String.valueOf(q.attr("status"));
        List<Group> found = new ArrayList<>();
        switch (status) {
            case "get_my_groups":
                for (Group g : rooms()) {
                    if (g.members.containsKey(me)) {
                        found.add(g);
                    }
                }
                return details(reply, found);
            case "get_rosters_groups":
                Set<String> contacts = XmppStandIn.contactsOf(s.user).keySet();
                for (Group g : rooms()) {
                    boolean friends = false;
                    for (String member : g.members.keySet()) {
                        friends |= contacts.contains(XmppStandIn.local(member));
                    }
                    if (friends && !g.members.containsKey(me) && named(g, q.attr("groupname"))) {
                        found.add(g);
                    }
                }
                return details(reply, page(found, q));
            case "get_roster_groups":
            case "get_user_roster_groups":
                String friend = XmppStandIn.local(String.valueOf(q.attr("roster_id"))) + "@" + s.domain;
                for (Group g : rooms()) {
                    if (g.members.containsKey(friend)
                            && ("get_roster_groups".equals(status) || g.members.containsKey(me))) {
                        found.add(g);
                    }
                }
                return details(reply, found);
            case "get_suggested_groups":
            case "get_suggested_around_groups":
                boolean around = status.endsWith("around_groups");
                for (Group g : rooms()) {
                    if (!g.members.containsKey(me) && named(g, q.attr("groupname"))
                            && inCategory(g, q.attr("category"))
                            && (!around || distance(g, q.attr("latitude"), q.attr("longitude")) <= AROUND_KM)) {
                        found.add(g);
                    }
                }
                if (around) {
                    found.sort(Comparator.comparingDouble(g -> distance(g, q.attr("latitude"), q.attr("longitude"))));
                }
                return details(reply, page(found, q));
            case "get_member_exist":
                Group room = GROUPS_BY_JID.get(q.attr("group_id") + "@conference." + s.domain);
                if (room == null) {
                    throw error("item-not-found");
                }
                if (room.members.containsKey(me)) {
                    El member = reply.add("memberdetails", null);
                    member.add("group_id", null).text(XmppStandIn.local(room.jid));
                    member.add("affiliation", null).text(room.members.get(me));
                }
                return reply;
            default:
                break;
        }
        Group g = GROUPS_BY_JID.get(q.attr("group_id") + "@conference." + s.domain);
        if (g == null) {
            throw error("item-not-found");
        }
        switch (status) {
            case "set_group_request":
                if (!"1".equals(g.vCardField("groupType"))) {
                    throw error("not-allowed");
                }
                if (!g.members.containsKey(me)) {
                    g.requests.add(s.user);
                }
                return reply;
            case "get_group_request":
                requireAdmin(s, g);
                for (String user : g.requests) {
                    El request = reply.add("requestdetails", null);
                    request.add("request_id", null).text(user);
                    request.add(XmppStandIn.vCardOf(user + "@" + s.domain));
                }
                return reply;
            case "remove_group_request":
                String user = XmppStandIn.local(String.valueOf(q.attr("request_by")));
                if (!user.equals(s.user)) {
                    requireAdmin(s, g);
                }
                g.requests.remove(user);
                return reply;
            default:
                throw error("bad-request");
        }
    }

    // ---------------------------------------------------------------- vCards of groups

    /**
     * A group's vCard get is answered from its stored vCard; a set (rooms) changes it, by the group's
     * owner or admins only, and tells the room's occupants (status 104).
     */
    private static El vCard(Session s, El iq, El q) throws XmppStandIn.StanzaError {
        String to = iq.attr("to");
        if (to == null || XmppStandIn.localUser(s, to) != null || !"set".equals(iq.attr("type"))) {
            return vCards.handle(s, iq, q);
        }
        Group g = group(s, iq);
        setProfile(s, g, q);
        return null;
    }

    /**
     * Stores a group's new profile and tells its members, the editor too (an event for private
     * groups, status 104 for rooms).
     * The fields that the app's builders leave out when empty (image, place, category, sponsor)
     * keep their stored values. Any member edits a private group; a room's owner and admins edit it.
     */
    private static void setProfile(Session s, Group g, El vCard) throws XmppStandIn.StanzaError {
        if (!g.mix) {
            requireAdmin(s, g);
        }
        El merged = XmppStandIn.vCardOf(g.jid);
        for (El field : vCard.children()) {
            merged.kids.remove(merged.child(field.name, null));
            merged.add(field.copy());
        }
        El set = new El("iq", XmppStandIn.CLIENT).attr("type", "set").attr("to", g.jid);
        vCards.handle(s, set, merged);
        if (g.mix) {
            El event = mixEvent(g, "urn:xmpp:mix:nodes:config");
            El item = items(event).add("item", null);
            item.add("info", null).attr("done_by", s.bare()).attr("status", "group_profile_updated");
            for (El field : vCard.children()) {
                item.add(field.copy());
            }
            toMembers(g, event, null);
        } else {
            El notice = message(g.jid, "groupchat");
            notice.add("x", MUC_USER).add("status", null).attr("code", "104");
            for (String occupant : g.occupants.values()) {
                send(occupant, notice);
            }
        }
    }

    // ---------------------------------------------------------------- shared by XMPP and REST

    /**
     * A stanza that a member's client wrote ahead (a scheduled greeting) goes to the group as if
     * the member sent it now: a MIX publish iq to the members as an event, a room message to the
     * occupants and the room's history. Nothing is posted for someone no longer a member.
     */
    public static void post(String user, String xml) throws javax.xml.stream.XMLStreamException {
        javax.xml.stream.XMLStreamReader r = javax.xml.stream.XMLInputFactory.newFactory()
                .createXMLStreamReader(new java.io.StringReader(xml));
        r.nextTag();
        El stanza = El.read(r);
        synchronized (XmppStandIn.LOCK) {
            Group g = GROUPS_BY_JID.get(XmppStandIn.bare(stanza.attr("to")));
            if (g == null || !g.members.containsKey(jid(user))) {
                return;
            }
            if (g.mix) {
                publish(g, jid(user), stanza.child("pubsub", PUBSUB).child("publish", null).child("item", null)
                        .child("body", null), stanza.attr("id"), null);
            } else {
                toRoom(g, stanza.copy().attr("from", g.jid + "/" + user).attr("to", null));
            }
        }
    }

    /** Whether the user (local part) is a member of the group (local part, room or private group). */
    public static boolean isMember(String group, String user) {
        synchronized (XmppStandIn.LOCK) {
            Group g = byId(group);
            return g != null && g.members.containsKey(jid(user));
        }
    }

    /** The local parts of the groups the user belongs to. */
    public static List<String> groupsOf(String user) {
        synchronized (XmppStandIn.LOCK) {
            List<String> ids = new ArrayList<>();
            for (Group g : GROUPS_BY_JID.values()) {
                if (g.members.containsKey(jid(user))) {
                    ids.add(XmppStandIn.local(g.jid));
                }
            }
            return ids;
        }
    }

    /**
     * A group as the REST API shows it (username = id, nickname, image, category, type, status,
     * totalmembers), or null if there is none.
     */
    public static Map<String, Object> info(String group) {
        synchronized (XmppStandIn.LOCK) {
            Group g = byId(group);
            if (g == null) {
                return null;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("username", XmppStandIn.local(g.jid));
            row.put("nickname", g.vCardField("nickName"));
            row.put("image", g.vCardField("image"));
            row.put("category", g.vCardField("groupCategory"));
            row.put("type", g.vCardField("groupType"));
            row.put("status", g.vCardField("status"));
            row.put("totalmembers", g.members.size());
            return row;
        }
    }

    /**
     * The members of a group the user belongs to, in order of joining, as [user name, affiliation
     * code, nickname, status, image] (the last three from their vCards).
     */
    public static List<String[]> members(String group, String user) {
        synchronized (XmppStandIn.LOCK) {
            Group g = member(group, user);
            List<String[]> list = new ArrayList<>();
            for (Map.Entry<String, String> m : g.members.entrySet()) {
                El vCard = XmppStandIn.vCardOf(m.getKey());
                String[] row = {XmppStandIn.local(m.getKey()), m.getValue(), "nickName", "status", "image"};
                for (int i = 2; i < row.length; i++) {
                    El field = vCard.child(row[i], null);
                    row[i] = field == null ? "" : field.text();
                }
                list.add(row);
            }
            return list;
        }
    }

    /** Whether a secure or open group already has this name (case and spaces aside). */
    public static boolean nameTaken(String name) {
        synchronized (XmppStandIn.LOCK) {
            for (Group g : rooms()) {
                if (decode(g.vCardField("nickName")).trim().equalsIgnoreCase(name.trim())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A member leaves a room (user = actor), or its owner or an admin removes a plain member
     * (the owner removes admins too).
     */
    public static void removeMember(String group, String actor, String user) {
        synchronized (XmppStandIn.LOCK) {
            Group g = member(group, actor);
            String jid = jid(user);
            String actorJid = jid(actor);
            if (!g.members.containsKey(jid)) {
                throw new Refusal(404, "Not a member of this group");
            }
            if (!jid.equals(actorJid)) {
                String mine = g.members.get(actorJid);
                String theirs = g.members.get(jid);
                if (!g.admin(actorJid) || "o".equals(theirs) || "a".equals(theirs) && !"o".equals(mine)) {
                    throw new Refusal(403, "You can't remove this member");
                }
            } else if ("o".equals(g.members.get(jid))) {
                throw new Refusal(403, "The owner deletes the group instead of leaving it");
            }
            setAffiliation(g, jid, null, actorJid);
        }
    }

    /** The owner deletes a room; deleting it again is answered as done. */
    public static void destroy(String group, String actor) {
        synchronized (XmppStandIn.LOCK) {
            String actorJid = jid(actor);
            Group g = byId(group);
            if (g == null) {
                String jid = group + "@conference." + domain();
                if (actorJid.equals(DESTROYED.get(jid))) {
                    return;
                }
                throw new Refusal(404, "No such group");
            }
            if (!"o".equals(g.members.get(actorJid))) {
                throw new Refusal(403, "Only the owner can delete this group");
            }
            destroy(g, actorJid);
        }
    }

    /** The groups/request call: anyone joins an open group; a secure one takes a request instead. */
    public static void joinOpen(String group, String user) {
        synchronized (XmppStandIn.LOCK) {
            Group g = byId(group);
            if (g == null || g.mix) {
                throw new Refusal(404, "No such group");
            }
            if (!"2".equals(g.vCardField("groupType"))) {
                throw new Refusal(403, "This group accepts members by request only");
            }
            if (!g.members.containsKey(jid(user))) {
                addMember(g, jid(user), "m");
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void addMember(Group g, String bare, String code) {
        g.members.put(bare, code);
        g.items.put(bare, UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        g.requests.remove(XmppStandIn.local(bare));
    }

    /** A private group's member leaves or is removed (a retract event); the last admin's leaving makes the next member admin. */
    private static void leave(Group g, String bare, String by) {
        El event = mixEvent(g, "urn:xmpp:mix:nodes:participants");
        items(event).add("retract", null).attr("id", g.items.get(bare)).attr("publisher", by);
        toMembers(g, event, null);
        g.members.remove(bare);
        g.items.remove(bare);
        if (g.members.isEmpty()) {
            GROUPS_BY_JID.remove(g.jid);
            DESTROYED.put(g.jid, bare);
        } else if (!g.members.containsValue("o") && !g.members.containsValue("a")) {
            String next = g.members.keySet().iterator().next();
            g.members.put(next, "a");
            newAdmin(g, next, bare);
        }
    }

    private static void newAdmin(Group g, String admin, String by) {
        El event = mixEvent(g, "urn:xmpp:mix:nodes:participants");
        items(event).add("item", null).add("info", null).attr("new_admin", admin).attr("done_by", by)
                .attr("status", "new_admin_added");
        toMembers(g, event, null);
    }

    /**
     * A room member's new affiliation (null: none). Occupants see the change as presence; a member
     * who loses membership leaves the room, and every member is told by a muc#user message.
     */
    private static void setAffiliation(Group g, String jid, String code, String by) {
        if (code == null) {
            g.members.remove(jid);
            String nick = XmppStandIn.local(jid);
            if (g.occupants.containsKey(nick)) {
                exit(g, nick, "321");
            }
            Set<String> to = new LinkedHashSet<>(g.members.keySet());
            to.add(jid);
            removalNotice(g, jid, to);
            return;
        }
        if (!g.members.containsKey(jid)) {
            addMember(g, jid, code);
        } else {
            g.members.put(jid, code);
        }
        String nick = XmppStandIn.local(jid);
        String occupant = g.occupants.get(nick);
        if (occupant != null) {
            for (String o : g.occupants.values()) {
                send(o, occupantPresence(g, nick, occupant));
            }
        }
    }

    /** The users told that the removed user is no longer a member (a muc#user message). */
    private static void removalNotice(Group g, String removed, Set<String> to) {
        El notice = message(g.jid, "normal");
        notice.add("x", MUC_USER).add("item", null).attr("affiliation", "none").attr("role", "none").attr("jid", removed);
        for (String member : to) {
            XmppStandIn.deliver(member, notice.copy().attr("to", member), true);
        }
    }

    /** An occupant leaves the room (status 307 kicked, 321 no longer a member, null left). */
    private static void exit(Group g, String nick, String code) {
        String full = g.occupants.remove(nick);
        El gone = new El("presence", XmppStandIn.CLIENT).attr("from", g.jid + "/" + nick).attr("type", "unavailable");
        El x = gone.add("x", MUC_USER);
        x.add("item", null).attr("affiliation", affiliation(g.members.get(XmppStandIn.bare(full))))
                .attr("role", "none").attr("jid", full);
        if (code != null) {
            x.add("status", null).attr("code", code);
        }
        for (String o : g.occupants.values()) {
            send(o, gone);
        }
        El self = gone.copy();
        self.child("x", MUC_USER).add("status", null).attr("code", "110");
        send(full, self);
    }

    private static void destroy(Group g, String owner) {
        for (String nick : new ArrayList<>(g.occupants.keySet())) {
            String full = g.occupants.remove(nick);
            El gone = new El("presence", XmppStandIn.CLIENT).attr("from", g.jid + "/" + nick).attr("type", "unavailable");
            El x = gone.add("x", MUC_USER);
            x.add("item", null).attr("affiliation", "none").attr("role", "none");
            x.add("destroy", null).attr("jid", "");
            send(full, gone);
        }
        for (String member : new ArrayList<>(g.members.keySet())) {
            if (!member.equals(owner)) {
                removalNotice(g, member, Collections.singleton(member));
            }
        }
        GROUPS_BY_JID.remove(g.jid);
        DESTROYED.put(g.jid, owner);
    }

    private static El occupantPresence(Group g, String nick, String full) {
        String code = g.members.get(XmppStandIn.bare(full));
        El p = new El("presence", XmppStandIn.CLIENT).attr("from", g.jid + "/" + nick);
        p.add("x", MUC_USER).add("item", null).attr("affiliation", affiliation(code))
                .attr("role", "o".equals(code) || "a".equals(code) ? "moderator" : "participant").attr("jid", full);
        return p;
    }

    private static String affiliation(String code) {
        return "o".equals(code) ? "owner" : "a".equals(code) ? "admin" : "m".equals(code) ? "member" : "none";
    }

    /** The room's messages that the join's history element asks for (none without one). */
    private static List<El> history(Group g, El x) {
        // Of the history attributes, only maxstanzas and since are read here. The seconds and
        // maxchars limits that XEP-0045 also defines are ignored, so a join asking only for those
        // still gets the whole stored history.
        El h = x == null ? null : x.child("history", null);
        if (h == null) {
            return Collections.emptyList();
        }
        List<El> list = new ArrayList<>();
        long since = 0;
        if (h.attr("since") != null) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                since = f.parse(h.attr("since")).getTime() * 1000;
            } catch (java.text.ParseException e) {
                since = 0;
            }
        }
        for (El m : g.history) {
            // Both sides are in microseconds: the stamps come from now(), which multiplies
            // milliseconds by 1000, and since is multiplied the same way above. A since that fails
            // to parse becomes 0, so the whole history passes this test.
            if (Long.parseLong(m.child("timestamp", XmppStandIn.TIME).attr("time")) > since) {
                list.add(m);
            }
        }
        int max = h.attr("maxstanzas") == null ? list.size() : Integer.parseInt(h.attr("maxstanzas"));
        return list.subList(Math.max(0, list.size() - max), list.size());
    }

    private static String nickOf(Group g, String full) {
        for (Map.Entry<String, String> o : g.occupants.entrySet()) {
            if (o.getValue().equals(full)) {
                return o.getKey();
            }
        }
        return null;
    }

    /** A message from the group whose event holds one items element of that node. */
    private static El mixEvent(Group g, String node) {
        El m = message(g.jid, "normal");
        m.add("event", EVENT).add("items", null).attr("node", node);
        return m;
    }

    private static El items(El mixEvent) {
        return mixEvent.child("event", EVENT).child("items", null);
    }

    private static El message(String from, String type) {
        return new El("message", XmppStandIn.CLIENT).attr("type", type).attr("id", UUID.randomUUID().toString())
                .attr("from", from);
    }

    /**
     * To every member's available sessions but one, stamped (these messages need the time); members
     * without one get it at their next login.
     */
    private static void toMembers(Group g, El m, Session except) {
        m.add("timestamp", XmppStandIn.TIME).attr("time", now());
        for (String member : g.members.keySet()) {
            if (!XmppStandIn.online(member)) {
                XmppStandIn.deliver(member, m.copy().attr("to", member), true);
            }
        }
        for (Session t : XmppStandIn.SESSIONS) {
            if (t != except && t.available && g.members.containsKey(t.bare())) {
                t.send(m.copy().attr("to", t.full()).toString());
            }
        }
    }

    private static void send(String full, El stanza) {
        Session t = XmppStandIn.sessionOf(full);
        if (t != null) {
            t.send(stanza.copy().attr("to", full).toString());
        }
    }

    private static El details(El reply, List<Group> groups) {
        for (Group g : groups) {
            El d = reply.add("groupdetails", null);
            d.add("group_id", null).text(XmppStandIn.local(g.jid));
            d.add(XmppStandIn.vCardOf(g.jid));
        }
        return reply;
    }

    private static List<Group> rooms() {
        List<Group> list = new ArrayList<>();
        for (Group g : GROUPS_BY_JID.values()) {
            if (!g.mix) {
                list.add(g);
            }
        }
        return list;
    }

    private static boolean named(Group g, String query) {
        String q = decode(query == null ? "" : query).trim().toLowerCase(Locale.ROOT);
        return decode(g.vCardField("nickName")).toLowerCase(Locale.ROOT).contains(q);
    }

    /** Category "0" or none: any; else the group's category is one of the comma-separated ids. */
    private static boolean inCategory(Group g, String categories) {
        if (categories == null || categories.trim().isEmpty() || "0".equals(categories.trim())) {
            return true;
        }
        return Arrays.asList(categories.replace(" ", "").split(",")).contains(g.vCardField("groupCategory"));
    }

    /** Kilometres from the given position to the group's place (infinite if either is unknown). */
    private static double distance(Group g, String latitude, String longitude) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(latitude));
            double lat2 = Math.toRadians(Double.parseDouble(g.vCardField("groupLatitude")));
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(Double.parseDouble(g.vCardField("groupLongitude")) - Double.parseDouble(longitude));
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (RuntimeException e) {
            return Double.POSITIVE_INFINITY;
        }
    }

    private static List<Group> page(List<Group> all, El q) {
        int page = Math.max(1, parse(q.attr("pageno"), 1));
        int limit = Math.max(1, parse(q.attr("limit"), 10));
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static void requireAdmin(Session s, Group g) throws XmppStandIn.StanzaError {
        if (!g.admin(s.bare())) {
            throw error("forbidden");
        }
    }

    /** The group the IQ is addressed to. */
    private static Group group(Session s, El iq) throws XmppStandIn.StanzaError {
        Group g = GROUPS_BY_JID.get(XmppStandIn.bare(String.valueOf(iq.attr("to"))));
        if (g == null) {
            throw error("item-not-found");
        }
        return g;
    }

    private static String groupJid(Session s, El iq, String host) throws XmppStandIn.StanzaError {
        String to = iq.attr("to");
        if (to == null || !XmppStandIn.bare(to).endsWith("@" + host + s.domain)) {
            throw error("bad-request");
        }
        return XmppStandIn.bare(to);
    }

    private static Group byId(String group) {
        String domain = domain();
        Group g = GROUPS_BY_JID.get(group + "@conference." + domain);
        return g != null ? g : GROUPS_BY_JID.get(group + "@mix." + domain);
    }

    private static Group member(String group, String user) {
        Group g = byId(group);
        if (g == null) {
            throw new Refusal(404, "No such group");
        }
        if (!g.members.containsKey(jid(user))) {
            throw new Refusal(403, "You are not a member of this group");
        }
        return g;
    }

    private static String domain() {
        return System.getProperty("bizz.xmpp.domain", "localhost");
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() * 1000);
    }

    private static XmppStandIn.StanzaError error(String condition) {
        return new XmppStandIn.StanzaError(condition, "forbidden".equals(condition) ? "auth" : "cancel");
    }

    private static String jid(String user) {
        return user + "@" + domain();
    }
}
