/*
 * IQ with a query child in the user-activities namespace that carries a JID list and writes it as
 * one comma-joined result element.
 */
package com.talvotra.v2.iqresponse;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ResponseBlockedList  extends IQ {
          private List<String> blockedJids;

        public ResponseBlockedList(List<String> tobeResultedJids) {
                super("query", "jabber:iq:user_activities");
                blockedJids = tobeResultedJids;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
                IQChildElementXmlStringBuilder sb) {
            // Closes the query start tag before the result child; without it the child would land
            // inside the opening tag.
            sb.rightAngleBracket();
            sb.element("result", TextUtils.join(",", blockedJids));

            return sb;
        }

        /**
         * Returns the stored list itself, so callers share it with this IQ.
         */
        public List<String> getBlockedUsersJid() {
            return blockedJids;
        }
    }
