package com.talvotra.v2.iqresponse;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

/**
 * ResponseIQ to create any IQs and it can be
 * used for some iq responses to server.
 */
public class ResponseIQGetProfile extends IQ {
    private JSONObject jsonObject;

    /**
     * Constructor method to initialize the profile json object
     *
     * @param jsonObject passed to set the values
     */
    public ResponseIQGetProfile(JSONObject jsonObject) {
        super("vCard", "vcard-temp");
        this.jsonObject = jsonObject;
    }

    /**
     * Builds the child element with the profile json as result
     *
     * @param sb passed to manage the values
     * @return sb value
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder sb) {
        // A null jsonObject throws here. Its JSON text becomes the result element's content.
        sb.rightAngleBracket();
        sb.element("result", jsonObject.toString());
        return sb;
    }
}
