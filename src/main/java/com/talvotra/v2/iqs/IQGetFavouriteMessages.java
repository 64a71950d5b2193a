package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Fetches favourite messages; the status attribute is the only parameter.
 */
public class IQGetFavouriteMessages extends IQ {

    public IQGetFavouriteMessages() {
        super("query", "jabber:iq:user_fav");
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The get counterpart to set_favourite_message in IQFavouriteMessage.
        xml.attribute("status", "get_favourite_message");
        xml.rightAngleBracket();
        return xml;
    }
}
