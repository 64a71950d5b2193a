package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Fetches roster groups that a given user belongs to, passed as roster_id.
 */
public class IQGetUserRosterGroups extends IQ {

    private String jid;

    public IQGetUserRosterGroups(String userJid) {
        super("query", "jabber:iq:groups");
        this.jid = userJid;
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Same attribute shape as IQGetRosterGroups; only the status value differs.
        xml.attribute("status", "get_user_roster_groups");
        xml.attribute("roster_id", jid);
        xml.rightAngleBracket();
        return xml;
    }
}
