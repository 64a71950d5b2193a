/*
 * Parses a members start tag into a LiveStreamExtensionElement that holds the count and stream_id
 * attributes as strings; other elements, or errors, give null.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.extension.LiveStreamExtensionElement;
import com.talvotra.v2.utils.LogMessage;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LiveStreamStatsProvider extends ExtensionElementProvider<LiveStreamExtensionElement> {

    @Override
    public LiveStreamExtensionElement parse(
            XmlPullParser parser, int i) throws XmlPullParserException, IOException, SmackException {
        try {
            if ("members".equals(parser.getName())) {
                LiveStreamExtensionElement callContentExtension = new LiveStreamExtensionElement();
                // count is passed on unparsed, so no numeric check happens here, and a missing
                // attribute passes null.
                callContentExtension.setCount(parser.getAttributeValue(null, "count"));
                callContentExtension.setStreamId(parser.getAttributeValue(null, "stream_id"));
                return callContentExtension;
            }
        } catch (Exception e) {
            // The exception is logged rather than rethrown, despite the declared exceptions.
            LogMessage.e(e);
        }
        return null;
    }
}
