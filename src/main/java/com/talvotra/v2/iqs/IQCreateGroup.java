package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQCreateGroup extends IQSubscribe {

    public IQCreateGroup(String groupId) {
        super("join", "urn:xmpp:mix:0");
        setType(Type.set);
        setTo(groupId);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // join has no attributes, so its start tag is closed before the subscription children are
        // written.
        xml.rightAngleBracket();

        addSubscription(xml, "urn:xmpp:mix:nodes:messages");
        addSubscription(xml, "urn:xmpp:mix:nodes:presence");
        addSubscription(xml, "urn:xmpp:mix:nodes:participants");
        addSubscription(xml, "urn:xmpp:mix:nodes:subject");
        addSubscription(xml, "urn:xmpp:mix:nodes:config");

        return xml;
    }
}
