package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseTimeStamp;
import com.talvotra.v2.utils.ConstantElements;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class represents the Time Stamp provider.
 */
public class TimeStampProvider extends ExtensionElementProvider<ResponseTimeStamp> {

    /**
     * This method is used to parse the document being supplied by the XML pull parser.
     * Desired behaviour is to parse document XML and return it.
     */
    @Override
    public ResponseTimeStamp parse(final XmlPullParser parser, final int initialDepth) {
        try {
            if (ConstantElements.TIME_STAMP.equals(parser.getName())) {
                final ResponseTimeStamp eventElement = new ResponseTimeStamp();
                eventElement.setTimeStamp(parser.getAttributeValue(null, "time"));
                return eventElement;
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        return null;
    }
}
