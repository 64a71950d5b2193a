/*
 * Maps the attributes of a call start tag onto a CallContentExtension without advancing the
 * parser; any other element, or a failure while reading, yields null.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.extension.CallContentExtension;
import com.talvotra.v2.utils.LogMessage;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CallProvider extends ExtensionElementProvider<CallContentExtension> {

    /**
     * The signature declares parser and Smack exceptions, but every exception inside the body is
     * caught and logged, so callers get null instead of a throw.
     */
    @Override
    public CallContentExtension parse(
            XmlPullParser parser, int i) throws XmlPullParserException, IOException, SmackException {
        try {
            if ("call".equals(parser.getName())) {
                CallContentExtension callContentExtension = new CallContentExtension();
                callContentExtension.setCallType(parser.getAttributeValue(null, "call_type"));
                callContentExtension.setCallId(parser.getAttributeValue(null, "call_id"));
                callContentExtension.setCallStatus(parser.getAttributeValue(null, "call_status"));
                callContentExtension.setCallerDevice(parser.getAttributeValue(null, "caller_device"));
                callContentExtension.setCaller(parser.getAttributeValue(null, "caller"));
                callContentExtension.setCallee(parser.getAttributeValue(null, "callee"));
                // The caller_socket attribute supplies the caller socket id; each absent attribute
                // passes null to its setter.
                callContentExtension.setCallerSocketId(parser.getAttributeValue(null, "caller_socket"));
                return callContentExtension;
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return null;
    }
}
