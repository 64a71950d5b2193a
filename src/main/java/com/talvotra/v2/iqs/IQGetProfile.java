package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * This will handle get Profile information of respective Jid.
 */
public class IQGetProfile extends IQ {

    /**
     * An empty vCard get addressed to a JID returns that entity's profile.
     */
    public IQGetProfile(String to) {
        super("vCard", "vcard-temp");
        setType(Type.get);
        setTo(to);

    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        return xml;
    }
}
