/*
 * Builds a set-type unblock IQ in the urn:xmpp:blocking namespace holding one item, whose jid
 * attribute names the contact to unblock.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Initialize the information of Unblock the contact
 *
 */
public class IQUnblockContact extends IQ {


    private String jId;

    public IQUnblockContact(String jId) {
        super("unblock", "urn:xmpp:blocking");
        this.jId = jId;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The unblock element has no attributes, so its opening tag is closed first and the item
        // is written inside it; Smack closes unblock afterwards.
        xml.rightAngleBracket();
        XmlStringBuilder builder = xml.halfOpenElement("item");
        builder.attribute("jid", jId);
        builder.rightAngleBracket();
        builder.closeElement("item");
        return xml;
    }
}
