/*
 * Sends a set-type IQ in jabber:iq:user_fav whose query element carries the fixed status
 * update_favourite_message and the message id as attributes, with no child content.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of Un Favourite messages.
 *
 */
public class IQUnFavouriteMessage extends IQ {
    private String messageId;

    public IQUnFavouriteMessage(String messageId) {
        super("query", "jabber:iq:user_fav");
        // No recipient is set, so XMPP has the server handle the stanza for the sender's own
        // account.
        setType(Type.set);
        this.messageId = messageId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "update_favourite_message");
        xml.attribute("message_id",messageId);
        xml.rightAngleBracket();

        return xml;
    }
}
