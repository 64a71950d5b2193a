/*
 * Produces a ResponseClearOrDeleteMessage from a messageclear start tag by copying its user,
 * message id and type attributes; any other element name gives null.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseClearOrDeleteMessage;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class ClearOrDeleteMessageProvider extends ExtensionElementProvider<ResponseClearOrDeleteMessage> {

    @Override
    public ResponseClearOrDeleteMessage parse(XmlPullParser parser, int i) {
        try {
            if ("messageclear".equals(parser.getName())) {
                ResponseClearOrDeleteMessage responseClearOrDeleteMessage= new ResponseClearOrDeleteMessage();
                responseClearOrDeleteMessage.setRemoveMessageUser(parser.getAttributeValue(null, "remove_message_user"));
                // message_ids is stored as the raw attribute string; nothing here splits it into
                // individual ids.
                responseClearOrDeleteMessage.setMessageIds(parser.getAttributeValue(null, "message_ids"));
                responseClearOrDeleteMessage.setType(parser.getAttributeValue(null, "type"));
                return responseClearOrDeleteMessage;
            }
        } catch (Exception e) {
            // Exceptions are logged and fall through to the null return.
            LogMessage.e(e);
        }
        return null;

    }
}
