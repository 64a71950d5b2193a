/*
 * Describes a chat message's content with three string attributes: a message type, a broadcast id
 * and a broadcast message id. These are serialised as an empty chatcontent element in the content
 * namespace. Values come from the three-argument constructor or from the setters, and toXML reads
 * the fields only when it is called, so any setter must run before serialisation.
 */
package com.talvotra.v2.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ChatContentExtension implements ExtensionElement {

    private String messageType;
    private String broadcastId;
    private String broadcastMsgId;

    public ChatContentExtension() {
    }

    public ChatContentExtension(String messageType, String broadcastId, String broadcastMsgId) {
        this.messageType = messageType;
        this.broadcastId = broadcastId;
        this.broadcastMsgId = broadcastMsgId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getBroadcastMsgId() {
        return broadcastMsgId;
    }

    public void setBroadcastMsgId(String broadcastMsgId) {
        this.broadcastMsgId = broadcastMsgId;
    }

    @Override
    public CharSequence toXML() {
        // Produces <chatcontent xmlns='urn:xmpp:content' message_type='…' broadcast_id='…'
        // broadcast_msgid='…'/>, with the attributes always in this order.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("message_type", messageType);
        xml.attribute("broadcast_id", broadcastId);
        xml.attribute("broadcast_msgid", broadcastMsgId);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "chatcontent";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:content";
    }
}
