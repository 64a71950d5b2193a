package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.IQ;

/**
 * ResponseIQ to create any IQs and it can be
 * used for some iq responses to server.
 */
public class ResponseCreateGroup extends IQ {
    private String jsonArray;

    /**
     * Constructor method to initialize the json array
     *
     * @param jsonArray passed to set the values
     */
    public ResponseCreateGroup(String jsonArray) {
        super("join", "urn:xmpp:mix:0");
        this.jsonArray = jsonArray;
    }

    /**
     * Method to get the Json Array
     *
     * @return jsonArray
     */
    public String getJsonArray() {
        return jsonArray;
    }

    /**
     * Closes the child element start tag with a right angle bracket
     *
     * @param sb passed to manage the values
     * @return sb value
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder
    (IQChildElementXmlStringBuilder sb) {
        // Closes the start tag only, producing an empty join element.
        sb.rightAngleBracket();
        return sb;
    }
}
