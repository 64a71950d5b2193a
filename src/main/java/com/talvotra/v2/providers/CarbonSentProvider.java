/*
 * Handles sent carbons the same way as received ones: Smack's PacketParserUtils parses the
 * forwarded element, and the result is stored in a ResponseCarbonSent.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseCarbonSent;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider to be called when a carbon sent
 * event is occurred.
 */
public class CarbonSentProvider extends ExtensionElementProvider<ResponseCarbonSent> {
    @Override
    public ResponseCarbonSent parse(XmlPullParser parser, int i) {
        try {
            ResponseCarbonSent received = new ResponseCarbonSent();
            // Parsing continues from the parser's current position; any exception, including a
            // failed cast, is logged and null is returned.
            Forwarded forwarded = (Forwarded)PacketParserUtils.parseExtensionElement("forwarded", "urn:xmpp:forward:0", parser);
            received.setForwarded(forwarded);
            return received;
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return null;
    }
}
