package com.talvotra.v2.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * To update the current message status in the specific user chat.
 */
public class StatusExtension implements ExtensionElement {

    private String status;
    private String messageId;

    /**
     * Constructor for StatusExtension.
     * @param status message status
     * @param messageId message id
     */
    public StatusExtension(final String status, final String messageId) {
        this.status = status;
        this.messageId = messageId;
    }

    /**
     * The element name is the status value itself, so the status must be a valid XML element name,
     * since the element is written as <status id=.../>.
     */
    @Override
    public String getElementName() {
        return status;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // Only the message id is sent as an attribute; the status is carried by the tag name.
        xml.attribute("id", messageId);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }
}
