/*
 * Builds a ResponseIqSeen carrying the id attribute when the parser is on a seen element, and
 * returns null for any other element or on an exception.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseIqSeen;
import com.talvotra.v2.utils.ConstantElements;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class represents the Seen provider.
 */
public class SeenProvider extends ExtensionElementProvider<ResponseIqSeen> {

    /**
     * This method is used to parse the document being supplied by the XML pull parser.
     */
    @Override
    public ResponseIqSeen parse(final XmlPullParser parser, final int initialDepth)
            {
        try
        {
            // The parser is only read, never advanced, so this checks the element the parser is
            // currently on; the name match is case-sensitive.
            if (ConstantElements.TAG_SEEN.equals(parser.getName())) {
                final ResponseIqSeen eventElement = new ResponseIqSeen();
                eventElement.setId(parser.getAttributeValue(null, ConstantElements.ID));
                return eventElement;
            }
        }catch (Exception e)
        {
            LogMessage.e(e);
        }
        return null;
    }
}
