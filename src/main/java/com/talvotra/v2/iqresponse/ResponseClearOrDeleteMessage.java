package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * This class gets the xml values in the form of string and it is converted to xml string format.
 * It implements extension element and it provides the element name,namespace values and
 * converting the values to xml string format
 */
public class ResponseClearOrDeleteMessage implements ExtensionElement {
    /**
     * Property name username is used to store remove message
     */
    private String removeMessageUser;

    /**
     * Property name message is used to store the message ids which is received from the server
     */
    private String messageIds;

    /**
     * Property name message type is used to store the message type which is received from the server
     */
    private String type;

    /**
     * Getter method to get the remove message user
     *
     * @return removeMessageUser value
     */
    public String getRemoveMessageUser() {
        return removeMessageUser;
    }

    /**
     * Setter method to set the remove message user
     *
     * @param removeMessageUser
     */

    public void setRemoveMessageUser(String removeMessageUser) {
        this.removeMessageUser = removeMessageUser;
    }

    /**
     * Getter method to get the message ids
     *
     * @return messageIds value
     */
    public String getMessageIds() {
        return messageIds;
    }

    /**
     * Method to set the message ids
     *
     * @param messageIds value is passed to set the values
     */
    public void setMessageIds(String messageIds) {
        this.messageIds = messageIds;
    }
    /**
     * Getter method to get the message type
     *
     * @return type value
     */
    public String getType() {
        return type;
    }

    /**
     * Method to set the message type
     *
     * @param type value is passed to set the values
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Element name and namespace values are used to form
     * xml string
     *
     * @return xml string with the clear message attributes
     */
    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("remove_message_user", removeMessageUser);
        xml.attribute("message_ids", messageIds);
        xml.attribute("type", type);
        // Empty element: all data travels in the attributes.
        xml.closeEmptyElement();

        return xml;
    }

    /**
     * Responsible for getting the elementname
     *
     * @return elementname value
     */
    @Override
    public String getElementName() {
        return "clear_message";
    }

    /**
     * Responsible for getting the namespace
     *
     * @return namespace value
     */
    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

}
