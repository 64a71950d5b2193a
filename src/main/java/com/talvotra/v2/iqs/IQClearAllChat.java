package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQClearAllChat extends IQ {

    private String chatType;

    public IQClearAllChat(String chatType) {
        super("query", "jabber:iq:user_activities");
        setType(Type.set);
        this.chatType = chatType;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // This type attribute sits on the query element and is separate from the stanza type set
        // in the constructor.
        xml.attribute("type", chatType);
        xml.attribute("status", "clear_all");
        xml.rightAngleBracket();
        return xml;
    }
}
