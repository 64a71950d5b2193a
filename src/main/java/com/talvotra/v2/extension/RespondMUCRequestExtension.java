/*
 * Carries a reply to a secure group request: the group's address and a status string, written as
 * attributes of an empty requeststatus element in the securegroupstatus namespace. Fields come
 * from the two-argument constructor or the setters and are read only when toXML runs.
 */
package com.talvotra.v2.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Response Muc Request extension implementation is used in this class.
 */
public class RespondMUCRequestExtension implements ExtensionElement {

    private String groupJid;
    private String status;

    public RespondMUCRequestExtension() {
    }

    public RespondMUCRequestExtension(String groupJid, String status) {
        this.groupJid = groupJid;
        this.status = status;
    }

    public String getGroupJid() {
        return groupJid;
    }

    public void setGroupJid(String groupJid) {
        this.groupJid = groupJid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public CharSequence toXML() {
        // Yields <requeststatus xmlns='…' group_id='…' status='…'/>, with group_id always written
        // before status.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("group_id", groupJid);
        xml.attribute("status", status);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public String getElementName() {
        return "requeststatus";
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/securegroupstatus";
    }
}
