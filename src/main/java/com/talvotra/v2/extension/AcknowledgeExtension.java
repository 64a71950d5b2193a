/*
 * Builds an empty acknowledge element in the receipts namespace that carries a message id, a
 * recipient, a type and a time as attributes; all four are fixed in the constructor and only read
 * back during serialisation.
 */
package com.talvotra.v2.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Acknowledge message creation is implemented in the extension
 */
public class AcknowledgeExtension implements ExtensionElement {

    private String type;
    private String receiptStanzaId;
    private String time;
    private String toUser;

    /**
     * Argument order is type, message id, received time, recipient; the message id becomes the id
     * attribute and the received time the time attribute.
     */
    public AcknowledgeExtension(String type,String messageId, String receivedTime, String toUser) {
        this.type = type;
        this.receiptStanzaId = messageId;
        this.time = receivedTime;
        this.toUser = toUser;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id",receiptStanzaId);
        xml.attribute("sent_to",toUser);
        xml.attribute("type",type);
        xml.attribute("time",time);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "acknowledge";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }
}
