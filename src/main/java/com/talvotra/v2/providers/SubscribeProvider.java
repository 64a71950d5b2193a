/*
 * Collects the node attribute of every subscribe element inside an IQ child into a JSON array
 * string wrapped in ResponseCreateGroup.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseCreateGroup;
import com.talvotra.v2.utils.ConstantElements;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider class implemented to handle the subscribe operation.
 */
public class SubscribeProvider extends IQProvider<ResponseCreateGroup> {

    /**
     * This method is used to parse the document being supplied by the XML pull parser.
     * Desired behaviour is to parse document XML and return it.
     */
    @Override
    public ResponseCreateGroup parse(final XmlPullParser pullParser, final int initialDepth) {

        int eventType;
        String element;
        // e.g. two subscribe elements with node values a and b serialize as ["a","b"]; with none
        // the result is "[]".
        JSONArray subscribedGroupArray = new JSONArray();
        try {

            do {
                eventType = pullParser.next();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        element = pullParser.getName();

                        // The match ignores case and depth is not checked, so subscribe elements
                        // at any nesting level are counted.
                        if (ConstantElements.ELEM_SUBSCRIBE
                                .equalsIgnoreCase(element)) {
                            subscribedGroupArray.put(pullParser.getAttributeValue(
                                    null, "node"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags deeper than initialDepth are passed over; the one at
                        // initialDepth is the IQ child's own close and ends the scan.
                        if (pullParser.getDepth() == initialDepth) {
                            return new ResponseCreateGroup(subscribedGroupArray.toString());
                        }
                        break;
                }
            } while (true);
        } catch (final Exception ex) {
            // On an exception the nodes gathered so far are still returned.
            LogMessage.e(ex);
        }
        return new ResponseCreateGroup(subscribedGroupArray.toString());
    }
}
