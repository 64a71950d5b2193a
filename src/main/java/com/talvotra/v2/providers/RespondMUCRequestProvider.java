/*
 * Reads the group_id and status attributes of a requeststatus element into a
 * RespondMUCRequestExtension, and returns null when the parser is on any other element or an
 * exception occurs.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.extension.RespondMUCRequestExtension;
import com.talvotra.v2.utils.ConstantElements;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Initialize the secure group request provider.
 */
public class RespondMUCRequestProvider extends ExtensionElementProvider<RespondMUCRequestExtension> {

    /**
     * This method is used to respond secure groups received.
     */
    @Override
    public RespondMUCRequestExtension parse(final XmlPullParser parser, final int initialDepth)
            {
        try
        {
            // The parser is only read, never advanced, so it stays on the current start tag; the
            // name match is case-sensitive and uses a literal rather than a constant.
            if ("requeststatus".equals(parser.getName())) {
                RespondMUCRequestExtension extension = new RespondMUCRequestExtension();
                extension.setGroupJid(parser.getAttributeValue(null, ConstantElements.GROUP_JID));
                extension.setStatus(parser.getAttributeValue(null, ConstantElements.STATUS));
                return extension;
            }
        }catch (Exception e)
        {
            LogMessage.e(e);
        }
        return null;
    }
}
