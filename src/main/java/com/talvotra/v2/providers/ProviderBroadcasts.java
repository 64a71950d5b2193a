/*
 * Turns a broadcast-list IQ child into a ResponseIQ that carries every broadcast found, each with
 * its name, jid and participants. The pull loop starts a new Broadcast in the instance field at
 * each broadcast start tag and fills its name and jid from child text. Participant texts are
 * gathered into a list that is attached when participants closes, and the Broadcast is appended
 * when its broadcast element closes. The loop ends at the end tag that brings depth back to
 * initialDepth, and an empty status falls back to "result".
 */
package com.talvotra.v2.providers;

import android.text.TextUtils;

import com.talvotra.v2.iqresponse.ResponseIQ;
import com.talvotra.v2.models.Broadcast;
import com.talvotra.v2.utils.ConstantElements;
import com.talvotra.v2.utils.ConstantNamespace;
import com.talvotra.v2.utils.LogMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class represents the broadcast IQ provider.
 */
public class ProviderBroadcasts extends IQProvider<ResponseIQ> {

    /**
     * The broadcast object is instantiated with a blank value.
     */
    private Broadcast broadcast = new Broadcast();

    /**
     * This method is used to parse the broadcasts received.
     */
    @Override
    public ResponseIQ parse(final XmlPullParser pullParser, final int initialDepth) {

        int event;
        String element;
        List<Broadcast> broadcasts = new ArrayList<>();
        List<String> participants = new ArrayList<>();
        // Text read through nextText below is consumed there and never reaches the TEXT case, so
        // status only keeps the last text event found outside those elements.
        String status = "";
        try {
            do {
                event = pullParser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        element = pullParser.getName();
                        // This match is case-sensitive while the other element checks ignore case;
                        // a new object per element keeps fields from one broadcast out of the
                        // next.
                        if (ConstantElements.ELEM_BROADCAST.equals(element)) {
                            broadcast = new Broadcast();
                        }

                        // nextText returns the element's text and leaves the parser on that
                        // element's end tag, so the loop never sees that close.
                        if ("broadcastname".equalsIgnoreCase(element)) {
                            broadcast.setName(pullParser.nextText());
                        }

                        if ("broadcastid".equalsIgnoreCase(element)) {
                            broadcast.setJid(pullParser.nextText());
                        }

                        // parse the participants
                        if (ConstantElements.ELEM_PARTICIPANTS
                                .equalsIgnoreCase(element)) {
                            // A fresh list per participants element gives each broadcast its own
                            // list rather than one shared list.
                            participants = new ArrayList<>();
                        }

                        if (ConstantElements.ELEM_PARTICIPANT
                                .equalsIgnoreCase(element)) {
                            participants.add(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (ConstantElements.ELEM_PARTICIPANTS.equalsIgnoreCase(pullParser.getName())) {
                            broadcast.setParticipants(participants);
                        } else if (ConstantElements.ELEM_BROADCAST.equals(pullParser.getName())) {
                            // e.g. a broadcast with broadcastname A, broadcastid b and
                            // participants p1 and p2 adds one Broadcast named A, with jid b and
                            // participants [p1, p2], once its broadcast element closes.
                            broadcasts.add(broadcast);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        status = pullParser.getText();
                        break;
                }
                if (pullParser.getDepth() == initialDepth && event == XmlPullParser.END_TAG) {
                    break;
                }
            } while (true);
        } catch (Exception e) {
            // Broadcasts completed before the exception are still returned, with whatever status
            // was read.
            LogMessage.e(e);
        }
        if (TextUtils.isEmpty(status)) {
            status = "result";
        }
        final ResponseIQ responseIQ = new ResponseIQ(status, ConstantNamespace.NS_BROADCAST);
        responseIQ.setBroadcasts(broadcasts);
        return responseIQ;
    }
}
