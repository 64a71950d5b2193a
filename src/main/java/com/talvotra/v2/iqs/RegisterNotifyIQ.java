/*
 * Sends a set-type IQ in jabber:iq:user_activities whose query element has only a caller-supplied
 * status attribute and no child content.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class RegisterNotifyIQ extends IQ {


    private String status;

    public RegisterNotifyIQ(String status) {
        super("query", "jabber:iq:user_activities");
        this.status = status;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", status);
        xml.rightAngleBracket();
        return xml;
    }


}
