package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseIQGroup;
import com.talvotra.v2.models.Participant;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.v2.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provider class which parses the Group Details
 */
public class GroupChatProvider extends IQProvider<ResponseIQGroup> {

    /**
     * Object of Participant class
     */
    private Participant participant = new Participant();

    /**
     * Parse the Response of Group/ Room
     *
     * @param participant Object of Participant class
     * @param parser      Xml parser formed from the XMPP Packet
     * @param name        Attribute Name
     */
    public static void parseParticipant(final Participant participant, final XmlPullParser parser, final String name) {
        // Checks the attribute names of the Packet.
        try {
            switch (name) {
                // Sets the Id of the Participant.
                case "itemid": {
                    // nextText consumes the element's end tag, so the caller's loop never sees it.
                    participant.setId(parser.nextText());
                }

                break;
                // Sets the Jid of the Participant.
                case "jid": {
                    participant.setJid(parser.nextText());
                }

                break;
                // Sets the Affiliation of the Participant.
                case "affiliation": {
                    participant.setAffiliation(parser.nextText());
                }

                break;
                // Sets the Subscription of the Participant.
                case "subscription": {
                    participant.setSubscription(parser.nextText());
                }

                break;
                default:
                    break;
            }

        } catch (final Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * Behaviour depends on the query type attribute: participant lists, group ids, or the last
     * text seen for any other type.
     */
    @Override
    public ResponseIQGroup parse(final XmlPullParser parser, final int depth) throws XmlPullParserException, IOException {
        // Holds the XMPP Element Value.
        String elementValue = "";
        // Holds the response of Group Response.
        String response = "";
        // Holds the XMPP Element Name.
        final String element;
        // Checks for the element of the Packet.
        if ("query".equals(parser.getName())) {
            // Gets the Type of the XMPP Packet.
            element = parser.getAttributeValue(null, "type");
        } else {
            // A non-query start element leaves the type empty, so only the final fallback response
            // is built.
            element = "";
        }
        // Holds the Details of the Participant.
        JSONObject participantDetails = new JSONObject();
        // Holds the List of Participants.
        List<Participant> listParticipants = new ArrayList<>();
        // Holds the List of Group Ids.
        List<String> groupIdList = new ArrayList<>();
        while (true) {
            // Parses the Elements of the XMPP IQ.
            switch (parser.next()) {
                // Parses the Attribute of the XMPP IQ.
                case XmlPullParser.START_TAG:
                    // Gets the Participants from the Group Ids.
                    if ("get_participants".equals(element)) {
                        // Checks whether the participant tag is starting.
                        if ("participant".equals(parser.getName())) {
                            // Each participant start tag replaces the field. Its fields are filled
                            // by the children that follow.
                            participant = new Participant();
                        } else if ("vcard-temp".equalsIgnoreCase(parser.getNamespace())) {
                            // Parses the vCard Details
                            Utils.parseVcardObj(participantDetails, parser, parser.getName());
                        } else {
                            // Parses the Response of Group/ Room
                            parseParticipant(participant, parser, parser.getName());
                        }
                    } else
                        // Checks on the Group Ids.
                        if ("get_group_ids".equals(element)) {
                            // Only groupid children are kept. Their text is read with nextText.
                            if ("groupid".equals(parser.getName())) {
                                groupIdList.add(parser.nextText());
                            }
                        }

                    break;
                // Parses the Ending Element of the XMPP IQ.
                case XmlPullParser.END_TAG:
                    // Checks for the Ending Participant Element.
                    if ("participant".equals(parser.getName())) {
                        // The participant is added only when its end tag is reached, so a
                        // truncated participant is never added.
                        listParticipants.add(participant);
                    }
                    // Completes the parsing process.
                    if (parser.getDepth() == depth) {
                        if ("get_participants".equals(element)) {
                            // Returns the Response IQ for the Group Participants.
                            return new ResponseIQGroup(listParticipants, participantDetails,
                                    element);
                        } else if ("get_group_ids".equals(element)) {
                            // Returns the Response IQ for the Group Ids.
                            return new ResponseIQGroup(groupIdList);
                        } else {
                            // Returns the Response IQ.
                            return new ResponseIQGroup(response, element);
                        }
                    }
                    break;
                // Parses the XMPP Element Values.
                case XmlPullParser.TEXT:
                    // Assigns the XMPP Element values.
                    elementValue = parser.getText();

                    break;
                default:
                    break;
            }
            // Form the Response Data.
            response = elementValue;
        }
    }
}
