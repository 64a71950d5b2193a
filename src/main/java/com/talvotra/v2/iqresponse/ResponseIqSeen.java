/*
 * Models the seen receipt as a single id attribute, set by the caller and emitted by toXML as a
 * self-closing element in the same receipts namespace as the acknowledgement element.
 */
package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Seen receipt of a message: &lt;seen xmlns="urn:xmpp:receipts" id="MID"/&gt;.
 */
public class ResponseIqSeen implements ExtensionElement {
    /**
     * Property string is used to store the id of the seen message
     */
    private String id;

    /**
     * Getter method to get the id of the seen message
     *
     * @return id value
     */
    public String getId() {
        return id;
    }

    /**
     * Setter method to set the id of the seen message
     *
     * @param id value of the id attribute
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Element name and namespace values are used to form
     * xml string
     *
     * @return xml string with the id attribute
     */
    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        // A null id is left out rather than written as an empty string, giving an element with no
        // attributes at all.
        xml.optAttribute("id", id);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "seen";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }
}
