package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseOpenSecureGroups;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.v2.utils.Utils;

import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider class which parses the Secure Group Creation IQ Response.
 */
public class OpenSecureGroupProvider extends IQProvider<ResponseOpenSecureGroups> {

    /**
     * Builds a JSON array holding one object per group, request or member detail element found
     * before the IQ closes.
     */
    @Override
    public ResponseOpenSecureGroups parse(final XmlPullParser parser, final int depth) {
        // Holds the Response of Secure Group Creation
        JSONArray response = new JSONArray();
        try {
            // Keeps track of the parsing process
            while (true) {
                // Holds the Response of Secure Group Creation
                JSONObject itemEle = new JSONObject();
                switch (parser.next()) {
                    // Checks on the Starting tag.
                    case XmlPullParser.START_TAG:
                        // Holds the XMPP Name
                        String elementName = parser.getName();
                        // Parses the Pending Group Requests and the Secure Groups of the User
                        if ("groupdetails".equalsIgnoreCase(elementName) || "requestdetails".equalsIgnoreCase(elementName))
                            parseItem(parser, itemEle);
                        // Parses the Secure Group Details
                        if ("memberdetails".equals(elementName)) {
                            // The helpers consume the whole subtree, so its end tags never reach
                            // this loop.
                            parseGroupDetail(parser, itemEle);
                        }

                        break;

                    // Checks on the Ending tag.
                    case XmlPullParser.END_TAG:

                        // Ends the parsing.
                        if (parser.getDepth() == depth) {
                            return new ResponseOpenSecureGroups(response.toString());
                        }

                        break;

                    default:
                        break;
                }
                // Empty objects are skipped, so events that parse nothing add no entries.
                if (itemEle.length() != 0) {
                    response.put(itemEle);
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
        // Returns the Response of Secure Group Creation.
        return new ResponseOpenSecureGroups(response.toString());
    }

    /**
     * Parses the Item of the packet.
     *
     * @param parser  Instance of XmlPullParser
     * @param response Instance of JSONObject
     **/
    private void parseItem(XmlPullParser parser, JSONObject response) {
        // The depth of the current start tag marks where this subtree ends.
        int depth = parser.getDepth();
        try {
            while (true) {
                switch (parser.next()) {
                    // Checks on the Starting tag.
                    case XmlPullParser.START_TAG:
                        // Parses the Group Id of the Pending Group Request and the Secure Group
                        if ("group_id".equalsIgnoreCase(parser.getName())) {
                            response.put("group_id", parser.nextText());
                        }
                        // Parses the Request Id of the Pending Group Request
                        if ("request_id".equalsIgnoreCase(parser.getName())) {
                            // The request id is stored under group_id, so an element holding both
                            // keeps whichever is read last.
                            response.put("group_id", parser.nextText());
                        }
                        // Parses the vCard of the user Details
                        if ("vCard".equalsIgnoreCase(parser.getName())) {
                            // Utils.parseVcard decides which vCard fields are added to the same
                            // object.
                            Utils.parseVcard(parser, response);
                        }

                        break;

                    // Checks on the Ending tag.
                    case XmlPullParser.END_TAG:
                        // Ends the parsing.
                        if (parser.getDepth() == depth)
                            return;

                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Parses the Group Details of the Secure Group
     *
     * @param parser   Instance of XmlPullParser
     * @param response Instance of JSONObject
     */
    private void parseGroupDetail(XmlPullParser parser, JSONObject response) {
        // Reads group id and affiliation until the memberdetails element closes.
        int depth = parser.getDepth();
        try {
            while (true) {
                switch (parser.next()) {
                    // Checks on the Starting tag.
                    case XmlPullParser.START_TAG:
                        // Gets the Group Id of the Secure Group
                        if ("group_id".equalsIgnoreCase(parser.getName())) {
                            // Repeated children overwrite the earlier value, so only the last one
                            // is kept.
                            response.put("group_id", parser.nextText());
                        }
                        // Gets the Affiliation of the Group User
                        if ("affiliation".equalsIgnoreCase(parser.getName())) {
                            response.put("affiliation", parser.nextText());
                        }

                        break;

                    // Ends the parsing.
                    case XmlPullParser.END_TAG:
                        // Checks on the parsing of the Group Members are completed or not
                        if (parser.getDepth() == depth)
                            return;

                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }
}
