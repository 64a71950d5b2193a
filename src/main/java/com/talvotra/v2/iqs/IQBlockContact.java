package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQBlockContact extends IQ {

    private String jId;

    public IQBlockContact(String jId) {
        super("block", "urn:xmpp:blocking");
        this.jId = jId;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // block has no attributes, so its start tag closes at once and the item becomes its only
        // child.
        xml.rightAngleBracket();
        xml.halfOpenElement("item");
        xml.attribute("jid", jId);
        xml.rightAngleBracket();
        xml.closeElement("item");
        return xml;
    }
}
