// Stand-in for the app's XMPP server (part of XmppStandIn): the privacy of a user's profile.
// The flags the user stores in their own vCard decide what the others' vCard and roster
// replies show of it; hiding the last seen time is left to XmppStandIn.userActivities.
package stubs.xmpp;

/**
 * Wraps the vcard-temp and roster handlers so that a vCard shown to another user leaves out the
 * image, status or mobile number whose flag hides it: "0" (the default) everyone sees it, "1" only
 * the owner's contacts, "2" nobody. The owner always sees the whole vCard.
 */
final class Privacy {

    private static final String[][] FIELDS = {
            {"image", "imagePrivacyFlag"},
            {"status", "statusPrivacyFlag"},
            {"mobileNumber", "mobileNumberPrivacyFlag"},
    };

    private Privacy() {
    }

    static void install() {
        XmppStandIn.IqHandler vCard = XmppStandIn.IQ_HANDLERS.get("vcard-temp");
        XmppStandIn.IQ_HANDLERS.put("vcard-temp", (s, iq, q) -> {
            El reply = vCard.handle(s, iq, q);
            String to = iq.attr("to");
            return reply == null ? null : hide(s, to == null || to.isEmpty() ? s.bare() : to, reply);
        });
        XmppStandIn.IqHandler roster = XmppStandIn.IQ_HANDLERS.get("jabber:iq:roster");
        XmppStandIn.IQ_HANDLERS.put("jabber:iq:roster", (s, iq, q) -> {
            El reply = roster.handle(s, iq, q);
            for (El item : reply == null ? java.util.Collections.<El>emptyList() : reply.children()) {
                El profile = item.child("profile", null);
                if (profile != null && profile.child("vCard", null) != null) {
                    hide(s, item.attr("jid"), profile.child("vCard", null));
                }
            }
            return reply;
        });
    }

    /** Leaves out of the owner's vCard what the session's user may not see; returns the vCard. */
    private static El hide(Session viewer, String owner, El vCard) {
        String user = XmppStandIn.localUser(viewer, owner);
        if (user == null || user.equals(viewer.user)) {
            return vCard;
        }
        boolean contact = XmppStandIn.contactsOf(user).containsKey(viewer.user);
        for (String[] field : FIELDS) {
            El flag = vCard.child(field[1], null);
            String value = flag == null ? "0" : flag.text();
            if ("2".equals(value) || "1".equals(value) && !contact) {
                vCard.kids.remove(vCard.child(field[0], null));
            }
        }
        return vCard;
    }
}
