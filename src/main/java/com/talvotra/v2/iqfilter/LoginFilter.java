/*
 * Stanza filter that passes only login response IQs to the collector or listener it is registered
 * with.
 */
package com.talvotra.v2.iqfilter;

import com.talvotra.v2.iqresponse.ResponseIQLogin;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class LoginFilter implements StanzaFilter {

	@Override
	public boolean accept(Stanza packet) {
		if ((packet instanceof ResponseIQLogin)) {
			return true;
		}
		return false;
	}
}
