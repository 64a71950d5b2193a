package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseIQGetProfile;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.v2.utils.Utils;

import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider class which parses the Get VCard Details IQ Response.
 */
public class GetVCardProvider extends IQProvider<ResponseIQGetProfile> {


    /**
     * Fills one JSON object with the IQ type and every vcard-temp field, up to the end tag at the
     * given depth.
     */
    @Override
    public ResponseIQGetProfile parse(XmlPullParser parser, int depth) {
        // Holds the response of Get VCard Details
        JSONObject response = new JSONObject();
        try {
            // Keeps track of the parsing process.
            while (true) {
                switch (parser.next()) {
                    // Checks on the Starting tag.
                    case XmlPullParser.START_TAG:
                        // Gets the type of IQ.
                        if (parser.getName().equalsIgnoreCase("iq")) {
                            response.put("is_error", parser.getAttributeValue(null, "type"));
                        }

                        // Parses the VCard Details.
                        if ("vcard-temp".equalsIgnoreCase(parser.getNamespace())) {
                            Utils.parseVcardObj(response, parser, parser.getName());
                        }

                        break;
                    // Checks on the Ending tag.
                    case XmlPullParser.END_TAG:
                        // Ends the parsing.
                        if (parser.getDepth() == depth) {
                            return new ResponseIQGetProfile(response);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        // Returns the response of Get VCard Details
        return new ResponseIQGetProfile(response);
    }
}
