/*
 * Gathers the jid attribute of each item element inside an IQ child into a list and returns it in
 * ResponseUnblockUser once the child's own end tag is reached.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseUnblockUser;
import com.talvotra.v2.utils.ConstantElements;
import com.talvotra.v2.utils.LogMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider class implemented to handle the unblock operation.
 */
public class UnblockProvider extends IQProvider<ResponseUnblockUser> {

    /**
     * Used to parse the list of unblocked users.
     */
    @Override
    public ResponseUnblockUser parse(final XmlPullParser parser, final int initialDepth) {
        int event;
        List<String> users = new ArrayList<>();
        try {
            do {
                event = parser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Items at any depth are taken, with case ignored; an item without a jid
                        // adds null, as getAttributeValue returns null for a missing attribute.
                        if (ConstantElements.ELEMENT_ITEM
                                .equalsIgnoreCase(parser.getName())) {
                            users.add(parser.getAttributeValue(
                                    null, "jid"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // e.g. an unblock element holding items with jids a and b ends with [a, b]
                        // on the unblock close, since the item closes sit one level deeper.
                        if (parser.getDepth() == initialDepth) {
                            return new ResponseUnblockUser(users);
                        }
                        break;
                }
            } while (true);
        }catch (final Exception exception)
        {
            // On an exception the jids collected so far are still returned.
            LogMessage.e(exception);
        }
        return new ResponseUnblockUser(users);
    }
}
