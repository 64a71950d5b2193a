/*
 * Turns a group event payload into a ResponseAddParticipant by walking the element's subtree and
 * acting on each start tag by name: participants, a message body, a removal, an owner change or
 * vCard fields. Participants build up in a list while the field participant holds the one in
 * progress. When the end tag at the starting depth arrives, or an exception stops the walk,
 * returnResponse converts the vCard JSON into a Contact and attaches it along with the list.
 */
package com.talvotra.v2.providers;

import com.talvotra.v2.iqresponse.ResponseAddParticipant;
import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Participant;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.v2.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * participant lives on the provider instance, so its value carries over between start and end tags
 * and between parse calls; each item, retract or info start tag replaces it.
 */
public class ParticipantsProvider extends ExtensionElementProvider<ResponseAddParticipant> {

    /**
     * Object of Participant class
     */
    private Participant participant = new Participant();

    /**
     * Parse the Response of Group/ Room
     *
     * @param parser Xml parser formed from the XMPP Packet
     * @param name   Attribute Name
     */
    private void parseMessage(
            ResponseAddParticipant responseAddParticipant, final XmlPullParser parser, final String name) {
        // Checks the attribute names of the Packet.
        try {
            // Only a body element counts here. The status becomes message, and nextText moves the
            // parser to the body's end tag, so the text is read once.
            if ("body".equals(name)) {
                responseAddParticipant.setStatus("message");
                responseAddParticipant.setMessageId(parser.getAttributeValue(null, "message_id"));
                responseAddParticipant.setSentFrom(parser.getAttributeValue(null, "sent_from"));
                responseAddParticipant.setMessageBody(parser.nextText());
            }
        } catch (final Exception e) {
            LogMessage.e(e);
        }
    }

    @Override
    public ResponseAddParticipant parse(
            final XmlPullParser parser, final int depth) {
        // Holds the List of Participants.
        List<Participant> listParticipants = new ArrayList<>();
        ResponseAddParticipant responseAddParticipant = new ResponseAddParticipant();
        JSONObject contactDetails = new JSONObject();
        // Keeps track of the parsing.
        try {
            while (true) {
                String elementName;
                switch (parser.next()) {
                    // Checks on the Starting tag.
                    case XmlPullParser.START_TAG:
                        elementName = parser.getName();
                        // Checks on the Operations of the Participant.
                        if ("items".equals(elementName)) {
                            responseAddParticipant.setNode(parser.getAttributeValue(null, "node"));
                        } else if ("item".equalsIgnoreCase(elementName)) {
                            participant = new Participant();
                            // When the node is the mix messages node, the item is not read as
                            // participant data. Its participant is still added to the list at the
                            // item end tag.
                            if (!"urn:xmpp:mix:nodes:messages".equals(responseAddParticipant.getNode())) {
                                participant.setId(parser.getAttributeValue(null, "id"));
                                participant.setSubscription(parser.getAttributeValue(null, "subscription"));
                                responseAddParticipant.setSentFrom(parser.getAttributeValue("", "publisher"));
                            }

                            // Sets the Jid of the current Participant.
                        } else if ("participant".equalsIgnoreCase(elementName)) {
                            // The jid goes on whichever participant the last item, retract or info
                            // tag created, or on the initial one if none came first.
                            participant.setJid(parser.getAttributeValue(null, "jid"));

                            // Operation of Message
                        } else if ("body".equalsIgnoreCase(elementName)) {
                            parseMessage(responseAddParticipant, parser, elementName);

                            //Removal of Participant
                        } else if ("retract".equalsIgnoreCase(elementName)) {
                            // Only item end tags add to the list, so a retract's participant,
                            // carrying just the id, is added here right away.
                            participant = new Participant();
                            participant.setId(parser.getAttributeValue(null, "id"));
                            listParticipants.add(participant);
                            responseAddParticipant.setStatus("remove_participant");
                            responseAddParticipant.setSentFrom(parser.getAttributeValue("", "publisher"));

                            //Updating the owner of the group.
                        } else if ("info".equalsIgnoreCase(elementName)) {
                            // An owner change is stored as a one-jid participant taken from
                            // new_admin, with done_by as the sender and the status attribute used
                            // as given.
                            participant = new Participant();
                            participant.setJid(parser.getAttributeValue(null, "new_admin"));
                            listParticipants.add(participant);
                            responseAddParticipant.setSentFrom(parser.getAttributeValue(null, "done_by"));
                            responseAddParticipant.setStatus(parser.getAttributeValue(null, "status"));
                        }

                        //Adding VCard Details.
                        else if ("vcard-temp".equalsIgnoreCase(parser.getNamespace())) {
                            // Every vcard-temp element goes into the same contactDetails object,
                            // so vCard data is kept once for the whole payload rather than per
                            // participant.
                            Utils.parseVcardObj(contactDetails, parser, parser.getName());
                        }

                        break;
                    // Checks on the Ending tag.
                    case XmlPullParser.END_TAG:
                        // Check on the elements of the parsing process.
                        if ("item".equals(parser.getName())) {
                            // For example, an item with id 1 that contains a participant with jid
                            // a adds one entry carrying id 1 and jid a.
                            listParticipants.add(participant);
                        }

                        // Only the end tag at the starting depth returns; the same response is
                        // built if an exception ends the loop early.
                        if (parser.getDepth() == depth) {
                            return returnResponse(responseAddParticipant, listParticipants, contactDetails);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (final Exception e) {
            LogMessage.e(e);
        }
        // Returns the Response IQ for the Group Participants.
        return returnResponse(responseAddParticipant, listParticipants, contactDetails);
    }

    /**
     * Serialises the collected vCard JSON with String.valueOf and lets Gson map it onto Contact,
     * so only keys that match Contact fields carry over. With no vCard data the text is {} and an
     * empty Contact is set.
     */
    private ResponseAddParticipant returnResponse(
            ResponseAddParticipant responseAddParticipant, List<Participant> listParticipants, JSONObject jsonObject) {
        Gson gson = new Gson();
        Contact contact = gson.fromJson(String.valueOf(jsonObject), Contact.class);
        responseAddParticipant.setContact(contact);
        responseAddParticipant.setParticipants(listParticipants);
        return responseAddParticipant;
    }

}
