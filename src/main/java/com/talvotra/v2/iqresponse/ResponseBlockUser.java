/*
 * IQ for a block child in the blocking namespace that holds the affected JIDs and writes them as
 * one comma-separated result element.
 */
package com.talvotra.v2.iqresponse;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ResponseBlockUser extends IQ {
    private List<String> blockedJids;

    public ResponseBlockUser(List<String> tobeResultedJids) {
        super("block", "urn:xmpp:blocking");
        // Keeps the caller's list itself, not a copy, so later changes to it show in serialization
        // and in the getter.
        blockedJids = tobeResultedJids;

    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
            IQChildElementXmlStringBuilder sb) {
        sb.rightAngleBracket();
        sb.element("result", TextUtils.join(",", blockedJids));

        return sb;
    }

    public List<String> getBlockedUsersJid() {
        return blockedJids;
    }
}
