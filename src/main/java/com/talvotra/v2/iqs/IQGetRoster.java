package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Standard roster fetch with an empty query element.
 */
public class IQGetRoster extends IQ {

    public IQGetRoster() {
        super("query", "jabber:iq:roster");
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        return xml;
    }
}
