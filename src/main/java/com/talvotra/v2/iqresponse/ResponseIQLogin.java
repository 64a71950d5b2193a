package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.IQ;

/**
 * ResponseIQ to create any IQs and it can be
 * used for some iq responses to server.
 */
public class ResponseIQLogin extends IQ {
    private String type;

    /**
     * Constructor method to initialize the login
     *
     * @param type accepts the type of action
     */
    public ResponseIQLogin(String type) {
        super("query", "jabber:iq:user_activities");
        this.type = type;
    }

    /**
     * Builds the child element with the type as result
     *
     * @param sb used to build the child element
     * @return sb value
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder
    (IQChildElementXmlStringBuilder sb) {
        sb.rightAngleBracket();
        // The login type string is sent as the whole result content.
        sb.element("result", type);
        return sb;
    }
}
