/*
 * Turns an acknowledge element into a ResponseIQAcknowledge by copying three attributes from the
 * start tag the parser is on, without advancing the parser.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseIQAcknowledge;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class AcknowledgeProvider extends ExtensionElementProvider<ResponseIQAcknowledge> {

    @Override
    public ResponseIQAcknowledge parse(XmlPullParser parser, int i) {
        try {
            // Any other element name, or an exception while reading, falls through to the null
            // return at the end.
            if ("acknowledge".equals(parser.getName())) {
                ResponseIQAcknowledge responseAcknowledge = new ResponseIQAcknowledge();
                responseAcknowledge.setId(parser.getAttributeValue(null, "id"));
                responseAcknowledge.setSendTo(parser.getAttributeValue(null, "sent_to"));
                responseAcknowledge.setType(parser.getAttributeValue(null, "type"));
                return responseAcknowledge;
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return null;
    }
}
