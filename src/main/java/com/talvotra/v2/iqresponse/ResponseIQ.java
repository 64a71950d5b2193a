package com.talvotra.v2.iqresponse;

import com.talvotra.v2.models.Broadcast;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * ResponseIQ to create any IQs and it can be
 * used for some iq responses to server.
 */
public class ResponseIQ extends IQ {
    /**
     * Property variable mobilenumbers is used to store mobile numbers
     */
    private String mobileNumbers;
    /**
     * Property broadcast variable is used to store broadcast
     */
    private List<Broadcast> broadcasts;


    /**
     * Constructor method to initialize the mobile number
     *
     * @param mobileNumbers passed to set the values
     * @param namespace     passed to set the namespace value
     */
    public ResponseIQ(String mobileNumbers, String namespace) {
        super("query", namespace);
        this.mobileNumbers = mobileNumbers;
    }

    /**
     * Builds the child element with the result
     *
     * @param sb used to get the values
     * @return sb  value
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder
    (IQChildElementXmlStringBuilder sb) {
        sb.rightAngleBracket();
        // The payload is placed verbatim in a single result element. The broadcasts field is not
        // serialised.
        sb.element("result", mobileNumbers);
        return sb;
    }

    /**
     * Method to get the result of the particular action
     *
     * @return mobileNumbers values
     */
    public String getResult() {
        return mobileNumbers;
    }

    /**
     * Sets the broadcast list to the specific objects
     *
     * @param broadcasts broadcast field is passed to set the values
     */

    public void setBroadcasts(List<Broadcast> broadcasts) {
        this.broadcasts = broadcasts;
    }

    /**
     * Gets the broadcast list from the specific objects
     *
     * @return broadcasts values
     */

    public List<Broadcast> getBroadcasts() {
        return broadcasts;
    }
}
