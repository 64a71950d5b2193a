package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQDeleteMessages extends IQ {

    private String messageId;
    private String chatType;

    public IQDeleteMessages(String messageId, String chatType) {
        super("query", "jabber:iq:mixgroupchat");
        setType(Type.set);
        this.messageId = messageId;
        this.chatType = chatType;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // No recipient address is set, so the server reads everything it needs from these three
        // attributes.
        xml.attribute("message_ids", messageId);
        xml.attribute("type", chatType);
        xml.attribute("status", "delete_message");
        xml.rightAngleBracket();
        return xml;
    }
}
