/*
 * Stanza filter that passes profile response IQs and logs the sender of each match before
 * accepting it.
 */
package com.talvotra.v2.iqfilter;

import com.talvotra.v2.iqresponse.ResponseIQGetProfile;
import com.talvotra.v2.utils.LogMessage;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class VcardIQFilter implements StanzaFilter {

    @Override
    public boolean accept(Stanza packet) {
        if ((packet instanceof ResponseIQGetProfile)) {
            // Logs only on a match, so rejected stanzas produce no log line.
            LogMessage.v("VcardIQFilter", "called::ResponseIQGetProfile::" + packet.getFrom());
            return true;
        }
        return false;
    }
}
