/*
 * Smack stanza filter that passes both block and unblock response IQs, so one listener sees both
 * outcomes.
 */
package com.talvotra.v2.iqfilter;

import com.talvotra.v2.iqresponse.ResponseBlockUser;
import com.talvotra.v2.iqresponse.ResponseUnblockUser;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class BlockContactListener implements StanzaFilter {

    @Override
    public boolean accept(Stanza packet) {
        // Any other stanza type, including null, fails both instanceof checks.
        if ((packet instanceof ResponseBlockUser) ||
                (packet instanceof ResponseUnblockUser)) {
            return true;
        }
        return false;
    }
}
