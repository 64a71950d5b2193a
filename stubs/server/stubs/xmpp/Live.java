// Stand-in for the app's XMPP server (part of XmppStandIn): live streams in groups.
// A viewer's player reports that it starts or stops watching (jabber:iq:livestream) and the
// broadcaster's sessions are told how many watch now. The streams themselves are those the
// app reported to the REST stand-in (stubs.rest.ActivityRoutes.STREAMS).
package stubs.xmpp;

import java.util.UUID;

import stubs.rest.ActivityRoutes;

/**
 * {@code <query xmlns="jabber:iq:livestream" status="livestream_count" send_to="GROUP"
 * view_status="1|0" stream_id="STREAM"/>}: only the group's members watch, and only a stream that is
 * live in that group.
 */
public final class Live {

    private static final String STATS = "http://jabber.org/protocol/liveStreamCount";

    private Live() {
    }

    static void install() {
        XmppStandIn.IQ_HANDLERS.put("jabber:iq:livestream", Live::viewStatus);
    }

    private static El viewStatus(Session s, El iq, El q) throws XmppStandIn.StanzaError {
        String group = q.attr("send_to");
        if (!"livestream_count".equals(q.attr("status")) || group == null || q.attr("stream_id") == null) {
            throw new XmppStandIn.StanzaError("bad-request", "modify");
        }
        if (!Groups.isMember(XmppStandIn.local(group), s.user)) {
            throw new XmppStandIn.StanzaError("forbidden", "auth");
        }
        ActivityRoutes.Stream stream;
        int count;
        synchronized (ActivityRoutes.STREAMS) {
            stream = ActivityRoutes.STREAMS.get(q.attr("stream_id"));
            if (stream == null || !stream.live || !stream.group.equals(XmppStandIn.local(group))) {
                throw new XmppStandIn.StanzaError("item-not-found", "cancel");
            }
            if ("1".equals(q.attr("view_status"))) {
                stream.watching.add(s.user);
                stream.viewers.add(s.user);
            } else {
                stream.watching.remove(s.user);
            }
            count = stream.watching.size();
        }
        String broadcaster = stream.user + "@" + s.domain;
        El m = new El("message", XmppStandIn.CLIENT).attr("type", "headline").attr("id", UUID.randomUUID().toString())
                .attr("from", XmppStandIn.bare(group)).attr("to", broadcaster);
        m.add("members", STATS).attr("count", String.valueOf(count)).attr("stream_id", stream.name);
        XmppStandIn.deliver(broadcaster, m, false);
        return null;
    }

    /**
     * The nickname and image of a user's vCard as the app stored them ("" where there is none).
     */
    public static String[] profile(String user) {
        synchronized (XmppStandIn.LOCK) {
            El vCard = XmppStandIn.vCardOf(jid(user));
            El nick = vCard.child("nickName", null);
            El image = vCard.child("image", null);
            return new String[]{nick == null ? "" : nick.text(), image == null ? "" : image.text()};
        }
    }

    /** The user's jid. */
    public static String jid(String user) {
        return user + "@" + System.getProperty("bizz.xmpp.domain", "localhost");
    }
}
