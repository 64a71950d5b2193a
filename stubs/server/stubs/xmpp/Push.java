// Stand-in for the app's XMPP server (part of XmppStandIn): the push side.
// A chat message kept for a user who has no session is also stored for the delivery call
// of the REST stand-in and queued as the data push that FCM would hand the user's device.
package stubs.xmpp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pushes sent, by the addressee's bare jid, and where the pushed messages are stored for the
 * delivery call.
 */
public final class Push {

    /** Data payloads pushed, in order, by the addressee's bare jid. */
    public static final Map<String, List<Map<String, String>>> OUTBOX = new HashMap<>();
    /** The REST stand-in's messages for the delivery call (RestStandIn.messages), set by StandIns. */
    public static Map<String, Map<String, String>> messages;

    private Push() {
    }

    /** The pushes for a user not yet handed to the device, taken out of the outbox. */
    public static List<Map<String, String>> take(String bareJid) {
        synchronized (XmppStandIn.LOCK) {
            List<Map<String, String>> pushes = OUTBOX.remove(bareJid);
            return pushes == null ? new ArrayList<>() : pushes;
        }
    }

    /** Called with each stanza kept for an offline user: a chat message with a body is pushed. */
    static void kept(String bareJid, El m) {
        El body = m.child("body", null);
        if (!"chat".equals(m.attr("type")) || body == null || messages == null) {
            return;
        }
        String from = XmppStandIn.bare(m.attr("from"));
        El content = m.child("chatcontent", "urn:xmpp:content");
        Map<String, String> message = new LinkedHashMap<>();
        message.put("message_id", m.attr("id"));
        message.put("message_from", from);
        message.put("message_content", body.text());
        message.put("message_time", m.child("timestamp", XmppStandIn.TIME).attr("time"));
        messages.put(m.attr("id"), message);
        Map<String, String> push = new LinkedHashMap<>();
        push.put("type", content == null ? "text" : content.attr("message_type"));
        push.put("user_jid", from);
        push.put("message_id", m.attr("id"));
        push.put("chat_type", "chat");
        OUTBOX.computeIfAbsent(bareJid, k -> new ArrayList<>()).add(push);
    }
}
