package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.forward.packet.Forwarded;

/**
 * This class gets the messages carbons sent and it is converted to xml string format.
 * It implements extension element and it provides the element name,namespace values and
 * converting the values to xml string format
 */
public class ResponseCarbonSent implements ExtensionElement {
    /**
     * Property forwarded is used to store carbon sent messages
     */
    private Forwarded fwd;

    /**
     * Setter method to set the messages ie
     * forwarded mesages
     *
     * @param fwd field is passed to set the values
     */
    public void setForwarded(Forwarded fwd) {
        this.fwd = fwd;
    }

    /**
     * Gets the forwarded message to the specific objects
     *
     * @return fwd value
     */
    public Forwarded getForwarded() {

        return fwd;
    }

    /**
     * Element name and namespace values are used to form
     * xml string
     *
     * @return xml string with the nested forwarded element
     */
    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.append(fwd.toXML());
        xml.closeElement(this);

        return xml;
    }

    /**
     * Responsible for getting the elementname
     *
     * @return elementname value
     */
    @Override
    public String getElementName() {
        return "sent";
    }

    /**
     * Responsible for getting the namespace
     *
     * @return namespace value
     */
    @Override
    public String getNamespace() {
        return "urn:xmpp:carbons:2";
    }
}
