/*
 * Extracts the id attribute of a recall start tag into a DeleteMessageExtension; a different
 * element name or a read failure returns null.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.extension.DeleteMessageExtension;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeleteMessageExtensionProvider extends ExtensionElementProvider<DeleteMessageExtension> {

    @Override
    public DeleteMessageExtension parse(XmlPullParser parser, int i) {
        try {
            if ("recall".equals(parser.getName())) {
                DeleteMessageExtension deleteMessageExtension = new DeleteMessageExtension();
                // The parser is left on the recall start tag, and only this one attribute is read.
                deleteMessageExtension.setMessageId(parser.getAttributeValue(null, "id"));
                return deleteMessageExtension;
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }


        return null;

    }
}
