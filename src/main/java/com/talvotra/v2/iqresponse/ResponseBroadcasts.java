package com.talvotra.v2.iqresponse;

import com.talvotra.v2.models.Broadcast;
import com.talvotra.v2.models.Participant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * This class gets the list of broadcast groups and it is  converted to xml string format.
 * It implements extension element and it provides the element name,namespace values and
 *  converting the values to xml string format
 */
public class ResponseBroadcasts implements ExtensionElement {
    /**
     * Property broadcasts is used to store the broadcast groups
     */
    private List<Broadcast> broadcasts;

    /**
     * Sets the broadcast to the specific objects
     *
     * @param broadcasts broadcast is passed to set the values
     */
    public void setBroadcasts(List<Broadcast> broadcasts) {
        this.broadcasts = broadcasts;
    }

    /**
     * Method to get the broadcast from the object
     *
     * @return broadcast
     */
    public List<Broadcast> getBroadcasts() {
        return broadcasts;
    }

    /**
     * Element name and namespace values are used to form
     * xml string
     *
     * @return xml string of the broadcasts as json
     */
    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(getElementName());
        xml.xmlnsAttribute(getNamespace());
        xml.rightAngleBracket();
        // The list is passed to Gson with the type List<Participant> while it holds Broadcast
        // objects. Changing either type changes which fields Gson reads.
        Type listType = new TypeToken<List<Participant>>() {
        }.getType();
        // If broadcasts was never set, Gson writes the literal text "null" as the body.
        xml.append(new Gson().toJson(broadcasts, listType));
        xml.closeElement(getElementName());
        return xml;
    }

    /**
     * Responsible for getting the elementname
     *
     * @return elementname value
     */
    @Override
    public String getElementName() {
        return "broadcast";
    }

    /**
     * Responsible for getting the namespace
     *
     * @return namespace value
     */
    @Override
    public String getNamespace() {
        return "jabber:iq:mod_broadcast";
    }
}
