/*
 * Sends a set-type IQ to a given JID in jabber:iq:mod_broadcast whose query element wraps one
 * broadcast element carrying a status and, when given, a name.
 */
package com.talvotra.v2.iqs;

import android.text.TextUtils;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Initialize the information of Broadcast messages.
 *
 */
public class IQUpdateBroadcasts extends IQ {

    private String status;
    private String name;

    public IQUpdateBroadcasts(String to, String status) {
        // Delegates with a null name, which later leaves the name attribute out.
        this(to, status, null);
    }

    public IQUpdateBroadcasts(String to, String status, String name) {
        super("query", "jabber:iq:mod_broadcast");

        this.status = status;
        this.name = name;
        setTo(to);
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        XmlStringBuilder builder = xml.halfOpenElement("broadcast");
        builder.attribute("status", status);
        // For example, a status with a null or empty name gives a broadcast element with only the
        // status attribute.
        if (!TextUtils.isEmpty(name)) {
            builder.attribute("name", name);
        }
        builder.rightAngleBracket();
        builder.closeElement("broadcast");

        return xml;
    }

}
