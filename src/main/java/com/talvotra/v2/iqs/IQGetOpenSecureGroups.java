package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Lists the current user's groups; nothing is addressed and no subscriptions are written.
 */
public class IQGetOpenSecureGroups extends IQSubscribe {

    public IQGetOpenSecureGroups() {
        super("query", "jabber:iq:groups");
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_my_groups");
        xml.rightAngleBracket();
        return xml;
    }
}
