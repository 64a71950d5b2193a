/*
 * Wraps the type attribute of the element the parser is on in a ResponseIQLogin, falling back to a
 * null type if reading it throws.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseIQLogin;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class LoginProvider extends IQProvider<ResponseIQLogin> {

    @Override
    public ResponseIQLogin parse(final XmlPullParser parser, final int depth) {
        String type = null;
        try {
            type = parser.getAttributeValue(null, "type");
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return new ResponseIQLogin(type);
    }
}
