/*
 * Asks for a message to be recalled by sending an empty recall element in the receipts namespace
 * that holds only the id of the target message; the id is set in the constructor or through
 * setMessageId and is written as the id attribute.
 */
package com.talvotra.v2.extension;

import android.support.annotation.NonNull;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Delete Message extension implementation to be used in deleting the message
 */
public class DeleteMessageExtension implements ExtensionElement {

    private String mMsgId;

    /**
     * The no-argument form leaves the id unset, so setMessageId must be called before toXML.
     */
    public DeleteMessageExtension() {

    }

    public DeleteMessageExtension(@NonNull final String msgId) {
        this.mMsgId = msgId;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", mMsgId);
        xml.closeEmptyElement();
        return xml;
    }

    /**
     * get message id
     *
     * @return messageId
     */
    public String getMessageId() {
        return mMsgId;
    }

    /**
     * set messageId
     *
     * @param msgId - messageId
     */
    public void setMessageId(String msgId) {
        this.mMsgId = msgId;
    }

    @Override
    public String getElementName() {
        return "recall";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }
}
