/*
 * Sends a set-type IQ in jabber:iq:user_activities whose query element carries the fixed status
 * hide_lastseen and a caller-chosen mode as attributes.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of Last Seen params.
 *
 */
public class LastSeenIQ extends IQ {

    /**
     * Never reassigned, so every instance sends the same status value.
     */
    private String status = "hide_lastseen";
    private String mode;

    public LastSeenIQ(String mode) {
        super("query", "jabber:iq:user_activities");
        this.mode = mode;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", status);
        xml.attribute("mode", mode);
        xml.rightAngleBracket();
        return xml;
    }
}
