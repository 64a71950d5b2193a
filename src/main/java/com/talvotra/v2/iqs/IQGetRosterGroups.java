package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Fetches roster groups for the id given, which is sent as roster_id.
 */
public class IQGetRosterGroups extends IQ {

    private String jid;

    public IQGetRosterGroups(String channelId) {
        super("query", "jabber:iq:groups");
        this.jid = channelId;
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Status picks the action; roster_id names the target.
        xml.attribute("status", "get_roster_groups");
        xml.attribute("roster_id", jid);
        xml.rightAngleBracket();
        return xml;
    }
}
