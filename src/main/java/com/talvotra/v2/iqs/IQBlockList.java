package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Fetches the block list; the request carries no child content.
 */
public class IQBlockList extends IQ {

    public IQBlockList() {
        super("blocklist", "urn:xmpp:blocking");
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Only closes the start tag, giving an empty blocklist element.
        xml.rightAngleBracket();
        return xml;
    }
}
