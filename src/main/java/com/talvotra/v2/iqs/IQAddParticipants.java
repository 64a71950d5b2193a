/*
 * Builds a set request, addressed to a channel, that adds participants. The query carries status
 * add_participants, a subscriptions block filled by the inherited addSubscription for five node
 * names, and a participants block with one child per list entry.
 */
package com.talvotra.v2.iqs;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class IQAddParticipants extends IQSubscribe {

    private List<String> participants;

    public IQAddParticipants(String channel, List<String> participants) {
        super("query", "jabber:iq:mixgroupchat");
        setType(IQ.Type.set);
        setTo(channel);
        this.participants = participants;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Attributes must come before rightAngleBracket, because that call closes the query's
        // start tag and only child content can follow it.
        xml.attribute("status", "add_participants");
        xml.rightAngleBracket();

        xml.openElement("subscriptions");
        addSubscription(xml, "urn:xmpp:mix:nodes:messages");
        addSubscription(xml, "urn:xmpp:mix:nodes:presence");
        addSubscription(xml, "urn:xmpp:mix:nodes:participants");
        addSubscription(xml, "urn:xmpp:mix:nodes:subject");
        addSubscription(xml, "urn:xmpp:mix:nodes:config");
        xml.closeElement("subscriptions");

        xml.halfOpenElement("participants");
        xml.rightAngleBracket();

        // An empty list still writes an empty participants element, and a null list throws here.
        int participantCount = participants.size();
        for (int i = 0; i < participantCount; i++) {
            xml.element("participant", participants.get(i));
        }

        xml.closeElement("participants");
        return xml;
    }

}
