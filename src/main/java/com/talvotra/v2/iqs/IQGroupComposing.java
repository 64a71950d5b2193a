package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Sends a typing state to a group; the status value is supplied by the caller.
 */
public class IQGroupComposing extends IQSubscribe {

    private String status;

    public IQGroupComposing(String to, String status) {
        super("query", "jabber:iq:mixgroupchat");
        this.status = status;
        setTo(to);
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The caller-given status goes straight into the attribute, unchecked.
        xml.attribute("status", status);
        xml.rightAngleBracket();
        return xml;
    }
}
