package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Queries blocked users through the user activities namespace rather than the blocking one.
 */
public class IQBlockedUsers extends IQ {

    public IQBlockedUsers() {
        super("query", "jabber:iq:user_activities");
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The status attribute selects the server action on this shared namespace.
        xml.attribute("status", "block_user");
        xml.rightAngleBracket();
        return xml;
    }
}
