/*
 * IQ for an unblock child in the blocking namespace holding the released JIDs, written out as one
 * comma-joined result element.
 */
package com.talvotra.v2.iqresponse;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ResponseUnblockUser extends IQ {
	private List<String> blockedJids;

	public ResponseUnblockUser(List<String> tobeResultedJids) {
		super("unblock", "urn:xmpp:blocking");
		blockedJids = tobeResultedJids;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder sb) {
		sb.rightAngleBracket();
		// A single JID gives that JID alone, with no trailing comma.
		sb.element("result", TextUtils.join(",", blockedJids));

		return sb;
	}

	public List<String> getBlockedUsersJid() {
		return blockedJids;
	}
}
