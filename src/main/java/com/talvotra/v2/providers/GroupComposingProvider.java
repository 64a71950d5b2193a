/*
 * Records the current element's name and its group_id attribute in a ResponseComposing; unlike the
 * other providers it never returns null and has no catch.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseComposing;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class GroupComposingProvider extends ExtensionElementProvider<ResponseComposing> {

    @Override
    public ResponseComposing parse(XmlPullParser parser, int i) {
        String elementName = parser.getName();
        String groupId = parser.getAttributeValue(null,"group_id");
        return new ResponseComposing(elementName, groupId);
    }


}
