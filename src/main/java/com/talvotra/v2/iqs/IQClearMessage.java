package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQClearMessage extends IQ {

    private String jid;
    private String chatType;

    public IQClearMessage(String jid, String chatType) {
        super("query", "jabber:iq:user_activities");
        setType(Type.set);
        this.jid = jid;
        this.chatType = chatType;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // No recipient address is set, so this attribute is the only place the conversation is
        // named.
        xml.attribute("remove_user", jid);
        xml.attribute("type", chatType);
        xml.attribute("status", "clear_message");
        xml.rightAngleBracket();
        return xml;
    }

}
