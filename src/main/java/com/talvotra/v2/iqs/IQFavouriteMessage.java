package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Marks one message as favourite through the user favourites namespace.
 */
public class IQFavouriteMessage extends IQ {

    private String messageId;

    public IQFavouriteMessage(String messageId) {
        super("query", "jabber:iq:user_fav");
        setType(IQ.Type.set);
        this.messageId = messageId;
    }

    @Override
    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Status names the action; message_id names the target.
        xml.attribute("status", "set_favourite_message");
        xml.attribute("message_id", messageId);
        xml.rightAngleBracket();
        return xml;
    }
}
