package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.IQ;

/**
 * ResponseIQ to create any IQs and it can be
 * used for some iq responses to server.
 */
public class ResponseIQRoster extends IQ {

    /**
     * Property jsonarray is used to store user response
     */
    private String jsonArray;

    /**
     * Constructor method to initialize the json array
     *
     * @param jsonArray used to pass the input parameter
     */

    public ResponseIQRoster(String jsonArray) {
        super("query", "jabber:iq:roster");
        this.jsonArray = jsonArray;

    }

    /**
     * Builds the child element with the json array as result
     *
     * @return sb value
     * @param sb variable is used to store the values
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder
        (IQChildElementXmlStringBuilder sb) {
        // The JSON is written as the text of one result element.
        sb.rightAngleBracket();
        sb.element("result", jsonArray);
        return sb;
    }
}
