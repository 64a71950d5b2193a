/*
 * Carries the server's time attribute as an unparsed string: the setter stores it and toXML writes
 * it back unchanged, so no conversion of the microsecond value happens here.
 */
package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Server time stamp carried by incoming messages:
 * &lt;timestamp xmlns="urn:xmpp:messagetime" time="..."/&gt;, the time in microseconds since the
 * epoch.
 */
public class ResponseTimeStamp implements ExtensionElement {
    /**
     * Property string is used to store the time attribute
     */
    private String timeStamp;

    /**
     * Getter method to get the time stamp which is received from the server
     *
     * @return timeStamp value
     */
    public String getTimeStamp() {
        // Returned exactly as stored, with no parsing, so it is null until setTimeStamp has been
        // called.
        return timeStamp;
    }

    /**
     * Setter method to set the time stamp
     *
     * @param timeStamp value of the time attribute
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Element name and namespace values are used to form
     * xml string
     *
     * @return xml string with the time attribute
     */
    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        // With a null time stamp the attribute is omitted, producing a bare timestamp element.
        xml.optAttribute("time", timeStamp);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "timestamp";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:messagetime";
    }
}
