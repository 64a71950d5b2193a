/*
 * IQ carrying a list of JIDs under a blocklist child in the blocking namespace, written out as one
 * comma-joined result element.
 */
package com.talvotra.v2.iqresponse;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ResponseBlockList extends IQ {
	private List<String> blockedJids;

	public ResponseBlockList(List<String> tobeResultedJids) {
		super("blocklist", "urn:xmpp:blocking");
		blockedJids = tobeResultedJids;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder sb) {
		sb.rightAngleBracket();
		// Joins with commas, so [a@x, b@x] becomes a@x,b@x; an empty list gives an empty string.
		sb.element("result", TextUtils.join(",", blockedJids));

		return sb;
	}

	public List<String> getBlockedUsersJid() {
		return blockedJids;
	}
}
