/*
 * Holds one MIX group event as a Smack ExtensionElement: a node, a status, the sender, a message
 * id and body, the participants and a contact. A provider fills it through the setters, and the
 * getters are then read by whoever handles the event. toXML writes the element back as
 * "participants" in "urn:xmpp:mix:0" with the node, status, sender and message id as attributes.
 * It also writes one empty participant child per list entry.
 */
package com.talvotra.v2.iqresponse;

import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Participant;

import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Group event parsed from a pubsub event by
 * {@link com.talvotra.v2.providers.ParticipantsProvider}: a group message, added or removed
 * participants, a new admin or a group profile update. It is stored in the message under
 * "participants" / "urn:xmpp:mix:0".
 */
public class ResponseAddParticipant implements ExtensionElement {
    /**
     * Pubsub node of the event, e.g. "urn:xmpp:mix:nodes:messages"
     */
    private String node;
    /**
     * Kind of event: "message", "remove_participant", the status of an info element, or null
     * for added participants
     */
    private String status;
    /**
     * Jid of the member who caused the event
     */
    private String sentFrom;
    /**
     * Id of a group message, also the key of its body encryption
     */
    private String messageId;
    /**
     * Encrypted body of a group message
     */
    private String messageBody;
    /**
     * Participants added or removed, or the new admin
     */
    private List<Participant> participants;
    /**
     * vCard details carried with the event
     */
    private Contact contact;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSentFrom() {
        return sentFrom;
    }

    public void setSentFrom(String sentFrom) {
        this.sentFrom = sentFrom;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Element name and namespace values are used to form
     * xml string
     *
     * @return xml string with the event attributes and one participant element per participant
     */
    @Override
    public CharSequence toXML() {
        // XmlStringBuilder(this) opens the element with the name and namespace from getElementName
        // and getNamespace.
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        // optAttribute leaves out an attribute whose value is null, so an added-participants event
        // with a null status writes no status attribute.
        xml.optAttribute("node", node);
        xml.optAttribute("status", status);
        xml.optAttribute("sent_from", sentFrom);
        xml.optAttribute("message_id", messageId);
        // Closes the start tag after the attributes; messageBody and contact are never written and
        // stay only on the parsed object.
        xml.rightAngleBracket();
        // A null list writes an element with no children, e.g. <participants
        // xmlns="urn:xmpp:mix:0" node="..."></participants>.
        if (participants != null) {
            for (Participant participant : participants) {
                xml.halfOpenElement("participant");
                xml.optAttribute("jid", participant.getJid());
                xml.optAttribute("id", participant.getId());
                // Each participant becomes a self-closing element such as <participant jid="..."
                // id="..."/>, with any null jid or id left out.
                xml.closeEmptyElement();
            }
        }
        xml.closeElement(this);
        return xml;
    }

    @Override
    public String getElementName() {
        return "participants";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:mix:0";
    }
}
