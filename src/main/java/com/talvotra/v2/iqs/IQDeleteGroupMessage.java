package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQDeleteGroupMessage extends IQ {

    private String msgId;

    public IQDeleteGroupMessage(String msgId, String groupJid) {
        super("query", "jabber:iq:mixgroupchat");
        setTo(groupJid);
        setType(Type.set);
        this.msgId = msgId;
    }

    @Override
    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The id is written under msgid here, while the other recall request uses message_ids.
        xml.attribute("msgid", msgId);
        xml.attribute("status", "recall");
        xml.rightAngleBracket();
        return xml;
    }
}
