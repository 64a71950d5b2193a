package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Recalls messages by id with no recipient and no explicit type set.
 */
public class IQDeleteMUCMessage extends IQ {

    private String msgId;

    public IQDeleteMUCMessage(String msgId) {
        super("query", "jabber:iq:mixgroupchat");
        this.msgId = msgId;
    }

    @Override
    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The id string goes unchanged into the message_ids attribute.
        xml.attribute("message_ids", msgId);
        xml.attribute("status", "recall");
        xml.rightAngleBracket();
        return xml;
    }
}
