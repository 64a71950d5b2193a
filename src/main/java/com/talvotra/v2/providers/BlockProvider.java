/*
 * Gathers the jid attribute of each item start tag inside the current element into a list, and
 * returns it as a ResponseBlockUser when the parser closes back to the starting depth.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseBlockUser;
import com.talvotra.v2.utils.LogMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * A class to parse the Block Response.
 */
public class BlockProvider extends IQProvider<ResponseBlockUser> {

    @Override
    public ResponseBlockUser parse(final XmlPullParser parser, final int depth) {
        List<String> blockedUserList = new ArrayList<>();
        try {
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        // Item matching ignores case, and an item without a jid attribute adds a
                        // null entry, since XmlPullParser returns null for a missing attribute.
                        String elementName = parser.getName();
                        // Parse the blocked/unblocked jids.
                        if ("item".equalsIgnoreCase(elementName))
                            blockedUserList.add(parser.getAttributeValue(null, "jid"));
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == depth) {
                            return new ResponseBlockUser(blockedUserList);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        // After a logged exception, the jids read so far are returned rather than an empty result.
        return new ResponseBlockUser(blockedUserList);
    }
}
