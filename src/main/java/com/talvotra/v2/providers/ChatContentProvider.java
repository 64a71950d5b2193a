/*
 * Reads three attributes of a chatcontent start tag into a ChatContentExtension; other elements
 * produce null.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.extension.ChatContentExtension;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class ChatContentProvider extends ExtensionElementProvider<ChatContentExtension> {

    @Override
    public ChatContentExtension parse(XmlPullParser parser, int i) {
        try {
            // Only the current tag is checked and its attributes read, so the parser stays on the
            // start tag and this method reads none of the element's children. Absent attributes
            // pass null to their setters.
            if ("chatcontent".equals(parser.getName())) {
                ChatContentExtension chatContentExtension = new ChatContentExtension();
                chatContentExtension.setMessageType(parser.getAttributeValue(null, "message_type"));
                chatContentExtension.setBroadcastId(parser.getAttributeValue(null, "broadcast_id"));
                chatContentExtension.setBroadcastMsgId(parser.getAttributeValue(null, "broadcast_msgid"));
                return chatContentExtension;
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }

        return null;

    }
}
