/*
 * Builds a ResponseBlockedList from one flat list fed by two sources: the jid attribute of each
 * item start tag and the text of each members element. Reading stops at the end tag at the
 * starting depth.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseBlockedList;
import com.talvotra.v2.utils.LogMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class BlockedUserListProvider extends IQProvider<ResponseBlockedList> {
    @Override
    public ResponseBlockedList parse(final XmlPullParser parser, final int depth) {
        List<String> blockedUserList = new ArrayList<>();
        try {
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String elementName = parser.getName();
                        // Parse the blocked jids.
                        if ("item".equalsIgnoreCase(elementName))
                            blockedUserList.add(parser.getAttributeValue(null, "jid"));

                        // nextText moves the parser to the members end tag, so that element's text
                        // is added as one entry and the loop resumes after it.
                        if ("members".equals(elementName)) {
                            blockedUserList.add(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == depth) {
                            return new ResponseBlockedList(blockedUserList);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        // Only reached when an exception is logged; entries already collected are kept.
        return new ResponseBlockedList(blockedUserList);
    }
}
