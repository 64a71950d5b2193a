/*
 * Holds the three attributes of a receipts-namespace acknowledgement and writes them back as one
 * empty XML element. A caller fills the fields through the setters, and toXML reads the same
 * fields, so any value set before serialization appears as the matching attribute.
 */
package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Acknowledgement received from the server for a sent message or receipt:
 * &lt;acknowledge xmlns="urn:xmpp:receipts" id="MID" sent_to="JID" type="..."/&gt;, type being
 * "acknowledge", "received" or "seen". The outgoing form is
 * {@link com.talvotra.v2.extension.AcknowledgeExtension}.
 */
public class ResponseIQAcknowledge implements ExtensionElement {
    /**
     * Property string is used to store the message id
     */
    private String id;
    /**
     * Property string is used to store the jid the message was sent to
     */
    private String sendTo;
    /**
     * Property string is used to store the acknowledgement type
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Element name and namespace values are used to form
     * xml string
     *
     * @return xml string with the id, sent_to and type attributes
     */
    @Override
    public CharSequence toXML() {
        // Smack's optAttribute skips an attribute whose value is null, so an acknowledgement with
        // only an id serializes as an empty element carrying just id.
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optAttribute("id", id);
        xml.optAttribute("sent_to", sendTo);
        xml.optAttribute("type", type);
        // closeEmptyElement ends the start tag with a self-closing slash, so no child content or
        // text is ever written.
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
