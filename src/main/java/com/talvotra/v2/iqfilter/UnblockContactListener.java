/*
 * Stanza filter with the same test as the block filter: both block and unblock responses pass, and
 * every other stanza is rejected.
 */
package com.talvotra.v2.iqfilter;

import com.talvotra.v2.iqresponse.ResponseBlockUser;
import com.talvotra.v2.iqresponse.ResponseUnblockUser;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class UnblockContactListener implements StanzaFilter {

	@Override
	public boolean accept(Stanza packet) {
		if ((packet instanceof ResponseBlockUser)
				|| (packet instanceof ResponseUnblockUser)) {
			return true;
		}
		return false;
	}
}
