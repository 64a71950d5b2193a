package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Lists the user's broadcasts; no type is set, so the IQ default applies.
 */
public class IQGetBroadcasts extends IQ {

    public IQGetBroadcasts() {
        super("query", "jabber:iq:mod_broadcast");
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Status alone selects the action; nothing else is sent.
        xml.attribute("status", "get_my_broadcast");
        xml.rightAngleBracket();
        return xml;
    }
}
