/*
 * Wraps the forwarded element of a received carbon in a ResponseCarbonReceived, handing its
 * parsing to Smack's PacketParserUtils.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseCarbonReceived;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider to be called when a carbon received
 * event is occurred.
 */
public class CarbonReceivedProvider extends ExtensionElementProvider<ResponseCarbonReceived> {

    @Override
    public ResponseCarbonReceived parse(XmlPullParser parser, int i) {
        try {
            ResponseCarbonReceived received = new ResponseCarbonReceived();
            // The parsed element is cast to Forwarded; a failed cast or a parse error is caught
            // and logged, and the whole result becomes null.
            Forwarded forwarded = (Forwarded)PacketParserUtils.parseExtensionElement("forwarded", "urn:xmpp:forward:0", parser);
            received.setForwarded(forwarded);
            return received;
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return null;
    }
}
