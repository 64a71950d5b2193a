/*
 * Sends a set-type IQ in jabber:iq:user_activities whose query element carries the given web
 * password and the fixed status set_web_password as attributes.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of Web Password
 *
 */
public class IQWebPassword extends IQ {
    private String webPassword;

    public IQWebPassword(String webPassword) {
        super("query", "jabber:iq:user_activities");
        setType(Type.set);
        this.webPassword = webPassword;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Attributes must be added before the opening tag is closed below.
        xml.attribute("password", webPassword);
        xml.attribute("status", "set_web_password");
        xml.rightAngleBracket();

        return xml;
    }
}
