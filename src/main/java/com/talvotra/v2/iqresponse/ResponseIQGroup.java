package com.talvotra.v2.iqresponse;

import com.talvotra.v2.models.Contact;
import com.talvotra.v2.models.Participant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

/**
 * ResponseIQ to create any IQs and it can be
 * used for some iq responses to server.
 */
public class ResponseIQGroup extends IQ {
    private String participants;
    private String type;
    /**
     * Variable for storing group Ids.
     */
    private List<String> groupIds;
    private String groupDetailsJson;

    /**
     * Constructor method to initialize the participants and type
     *
     * @param participants passed to set the values
     * @param type         accepts the type of action
     */

    public ResponseIQGroup(String participants, String type) {
        super("query", "jabber:iq:mixgroupchat");
        this.participants = participants;
        this.type = type;

    }

    /**
     * Constructor method to initialize Participants list and Group details.
     *
     * @param participants is used to pass Participants list.
     * @param groupDetails is used to pass Group details.
     * @param type         is used to pass Type.
     */
    public ResponseIQGroup(List<Participant> participants, JSONObject groupDetails, String type) {
        super("query", "jabber:iq:mixgroupchat");
        this.type = type;
        this.groupDetailsJson = groupDetails.toString();
        java.lang.reflect.Type listType = new TypeToken<List<Participant>>() {
        }.getType();
        this.participants = new Gson().toJson(participants, listType);
    }


    /**
     * Constructor method to initialize the group ids
     *
     * @param allGroupsJid jids of all groups
     */

    public ResponseIQGroup(List<String> allGroupsJid) {
        // Only groupIds is set by this constructor; type and participants stay null for
        // serialisation.
        super("query", "jabber:iq:mixgroupchat");
        this.groupIds = allGroupsJid;

    }

    /**
     * Builds the child element with the type attribute and participants as result
     *
     * @param sb the group iq builder
     * @return sb value
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder sb) {
        // The type attribute goes before rightAngleBracket, because attributes are only valid on
        // the open tag.
        sb.attribute("type", type);
        sb.rightAngleBracket();
        sb.element("result", participants);
        return sb;
    }

    public String getResult() {
        return participants;
    }

    /**
     * Method gets participant list.
     *
     * @return List<Participant> is returned.
     */
    public List<Participant> getParticipants() {
        java.lang.reflect.Type listType = new TypeToken<List<Participant>>() {
        }.getType();

        if (IQ.Type.error.equals(getType())) {
            return new ArrayList<>();
        }

        // If participants holds no JSON, this returns null; malformed JSON makes Gson throw.
        return new Gson().fromJson(participants, listType);
    }

    /**
     * Method gets Group details.
     *
     * @return Contact is returned.
     */
    public Contact getDetails() {

        return new Gson().fromJson(this.groupDetailsJson, Contact.class);
    }

    /**
     * Method to get all groups Jid.
     *
     * @return All groups Jid.
     */
    public List<String> getGroupIds() {
        return groupIds;
    }

}
