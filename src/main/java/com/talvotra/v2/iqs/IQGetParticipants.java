package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Requests the participant list of the channel given as recipient.
 */
public class IQGetParticipants extends IQSubscribe {

    public IQGetParticipants(String channellJid) {
        super("query", "jabber:iq:mixgroupchat");
        setType(Type.get);
        setTo(channellJid);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Only status is sent; the channel comes from the to address.
        xml.attribute("status", "get_participants");
        xml.rightAngleBracket();
        return xml;
    }
}
