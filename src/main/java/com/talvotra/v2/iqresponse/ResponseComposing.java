package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * This class gets the list of composing state and it is converted to xml string format.
 * It implements extension element and it provides the element name,namespace values and
 * converting the values to xml string format
 */
public class ResponseComposing implements ExtensionElement {
    /**
     * Property string is used to store type
     */
    private String type;
    /**
     * Property string is used to store groupId
     */
    private String groupId;

    /**
     * Constructor method to initialize the type and groupid
     *
     * @param type    type is passed to set the values
     * @param groupId passed to set the values
     */

    public ResponseComposing(String type, String groupId) {
        this.type = type;
        this.groupId = groupId;

    }

    /**
     * Responsible for getting the elementname
     *
     * @return elementname value
     */
    @Override
    public String getElementName() {
        return type;
    }

    /**
     * Element name and namespace values are used to form
     * xml string
     *
     * @return xml string with the group id and type attributes
     */
    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        // The type is also repeated as an attribute alongside the group id.
        xml.attribute("group_id", groupId);
        xml.attribute("type", type);
        xml.closeEmptyElement();
        return xml;
    }

    /**
     * Getter method to get the type which is received from the server
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * Getter method to get the group id which is received from the server
     *
     * @return groupId
     */

    public String getGroupId() {
        return groupId;
    }

    /**
     * Responsible for getting the namespace
     *
     * @return namespace value
     */
    @Override
    public String getNamespace() {

        return "http://jabber.org/protocol/chatstates";
    }
}
