/*
 * Turns a roster IQ payload into a JSON array of contacts, one object per item element, wrapped in
 * a ResponseIQRoster as the array's string form. parse walks the stream and reads each item's jid,
 * name and subscription attributes, then hands the same parser to parseItem, which descends into
 * profile elements, whose vCard children Utils.parseVcard reads into that same object. Each helper
 * records the depth at entry and returns at the end tag of that depth, so the caller resumes just
 * after the element it delegated.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseIQRoster;
import com.talvotra.v2.utils.ConstantElements;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.v2.utils.Utils;

import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class represents the roster IQ provider.
 */
public class RosterProvider extends IQProvider<ResponseIQRoster> {

    /**
     * This method is used to parse the roster data.
     */
    @Override
    public ResponseIQRoster parse(final XmlPullParser pullParser, final int initialDepth) {
        int event;
        String tag;
        // Collects finished contacts; parse and any error path return this array serialized with
        // toString.
        JSONArray contacts = new JSONArray();
        try {
            do {
                // A fresh object is made every iteration, but only ones built for an item start
                // tag are added to the array.
                final JSONObject contact = new JSONObject();
                event = pullParser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        tag = pullParser.getName();
                        if (ConstantElements.ELEMENT_ITEM
                                .equalsIgnoreCase(tag)) {
                            // With org.json, putting a null value removes the key, so an attribute
                            // missing from the item leaves no key in the contact.
                            contact.put(
                                    "jid",
                                    pullParser.getAttributeValue(
                                            null, "jid"));
                            contact.put(
                                    "name",
                                    pullParser.getAttributeValue(
                                            null, "name"));
                            contact.put(
                                    "subscription",
                                    pullParser.getAttributeValue(
                                            null, "subscription"));
                            // The parser must still sit on the item's start tag here, since
                            // parseItem takes its stop depth from the current position.
                            parseItem(pullParser, contact);
                            contacts.put(contact);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An end tag at initialDepth closes the element this provider was called
                        // for, which ends the roster.
                        if (pullParser.getDepth() == initialDepth) {
                            return new ResponseIQRoster(contacts.toString());
                        }
                        break;
                }
            } while (true);
        } catch (final Exception exception) {
            // The loop has no exit besides the return above, so it is left only through an
            // exception.
            LogMessage.e(exception);
        }
        // Reached only after an exception, returning whatever contacts were finished before it.
        return new ResponseIQRoster(contacts.toString());
    }

    /**
     * This method parses the item in the xml that is received.
     * @param parser represents the data to be parsed.
     * @param jsonObject represents the json object to fill.
     */
    private void parseItem(final XmlPullParser parser, final JSONObject jsonObject) {
        // Depth of the item start tag; the matching end tag reports the same depth, which ends the
        // loop.
        final int depth = parser.getDepth();
        try {
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        if (ConstantElements.PROFILE.equalsIgnoreCase(parser.getName())) {
                            parseProfile(parser, jsonObject);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == depth) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            // A failure here ends only this item; parse then goes on reading, or fails at its own
            // next call.
            LogMessage.e(ex);
        }
    }

    /**
     * This method parses the profile in the xml that is received.
     * @param parser represents the data to be parsed.
     * @param jsonObject represents the json object to fill.
     */
    private void parseProfile(final XmlPullParser parser, final JSONObject jsonObject) {
        // Taken on the profile start tag so nested elements, including a vCard, are read before
        // returning.
        final int depth = parser.getDepth();
        try {
            while (true) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        if ("vCard".equalsIgnoreCase(parser.getName())) {
                            // Fields are written straight into the contact object shared with
                            // parseItem and parse.
                            Utils.parseVcard(parser, jsonObject);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getDepth() == depth) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception exception) {
            // On error the contact keeps whatever fields were already set and is still added by
            // parse.
            LogMessage.e(exception);
        }
    }
}
