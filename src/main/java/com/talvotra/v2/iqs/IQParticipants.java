/*
 * Sends a set-type IQ to a given JID in the jabber:iq:mixgroupchat query namespace, carrying one
 * participant element and a status attribute on the query element.
 */
package com.talvotra.v2.iqs;

/**
 * Initialize the information of Participants
 *
 */
public class IQParticipants extends IQSubscribe {

    private String status;
    private String participant;

    public IQParticipants(String to, String participant, String status) {
        super("query", "jabber:iq:mixgroupchat");
        setType(Type.set);
        setTo(to);

        this.status = status;
        this.participant = participant;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The status attribute has to be added before the opening tag is closed on the next line.
        xml.attribute("status", status);
        xml.rightAngleBracket();
        xml.halfOpenElement("participant");
        xml.rightAngleBracket();
        xml.append(participant);
        xml.closeElement("participant");


        return xml;
    }
}
