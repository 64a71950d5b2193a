package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.IQ;

/**
 * ResponseIQ to create any IQs and it can be
 * used for some iq responses to server.
 */
public class ResponseOpenSecureGroups extends IQ {
    /**
     * Property variable jsonArray is used to store secure group jsonarray
     */
    private String jsonArray;

    /**
     * Constructor method to initialize the secure group values
     *
     * @param jsonArray used to pass the input parameters
     */
    public ResponseOpenSecureGroups(String jsonArray) {
        super("query", "jabber:iq:groups");
        this.jsonArray = jsonArray;

    }

    /**
     * Builds the child element with the json array as result
     *
     * @return sb value
     * @param sb getting the IQChild element values
     */

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder
    (IQChildElementXmlStringBuilder sb) {
        sb.rightAngleBracket();
        sb.element("result", jsonArray);
        return sb;
    }

    /**
     * Returns the same JSON string that is serialised, unparsed.
     */
    public String getSecureOpenGroupVcard() {
        return jsonArray;
    }
}
