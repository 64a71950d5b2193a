/*
 * Reads an IQ child up to its own end tag and wraps the last text seen in a ResponseIQ tagged with
 * the contact-sync namespace.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseIQ;
import com.talvotra.v2.utils.ConstantNamespace;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class represents the result IQ provider.
 */
public class ResultProvider extends IQProvider<ResponseIQ> {

    /**
     * This method is used to parse the response that is received.
     */
    @Override
    public ResponseIQ parse(final XmlPullParser pullParser, final int initialDepth)
            throws XmlPullParserException, IOException {

        int event;
        // Each TEXT event overwrites status, so only the final text node survives, e.g. a child
        // holding ok yields "ok"; with no text it stays empty, since no default is applied here.
        String status = "";
        do {
            event = pullParser.next();
            switch (event) {
                case XmlPullParser.TEXT:
                    status = pullParser.getText();
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            // Nested end tags sit deeper than initialDepth, so only the child's own close stops
            // the loop; parser exceptions propagate, as nothing is caught.
            if (pullParser.getDepth() == initialDepth
                    && event == XmlPullParser.END_TAG) {
                break;
            }
        } while (true);
        return new ResponseIQ(status, ConstantNamespace.MODULE_CONTACT_SYNC);
    }
}
