package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the channel for its group ids; IQSubscribe is extended but no subscriptions are written.
 */
public class IQGetGroups extends IQSubscribe {

    public IQGetGroups(String groupJid) {
        super("query", "jabber:iq:mixgroupchat");
        setTo(groupJid);
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_group_ids");

        xml.rightAngleBracket();
        return xml;
    }
}
