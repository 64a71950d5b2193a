/*
 * Collects the jid attribute of every item start tag below the element the parser starts on, and
 * wraps the list in a ResponseBlockList once the end tag at the given depth is reached.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseBlockList;
import com.talvotra.v2.utils.LogMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A class to parse the BlockList.
 */
public class BlockListProvider extends IQProvider<ResponseBlockList> {

    @Override
    public ResponseBlockList parse(final XmlPullParser parser, final int depth) {
        List<String> jidsList = new ArrayList<>();
        try {
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String elementName = parser.getName();
                        // Parse the jids.
                        if ("item".equalsIgnoreCase(elementName))
                            jidsList.add(parser.getAttributeValue(null, "jid"));
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the closing tag back at the starting depth ends the loop; nested
                        // end tags fall through and scanning continues.
                        if (parser.getDepth() == depth) {
                            return new ResponseBlockList(jidsList);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        // Reached only after a logged exception; the jids gathered before the failure are still
        // returned.
        return new ResponseBlockList(jidsList);
    }
}
