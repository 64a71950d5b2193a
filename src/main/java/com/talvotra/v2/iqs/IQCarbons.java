/*
 * Groups the carbons requests as nested IQ types; the outer class only namespaces them and cannot
 * be instantiated.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Message Carbons (XEP-0280) requests.
 */
public class IQCarbons {

    private IQCarbons() {
    }

    /**
     * Enables carbons for this session: &lt;iq type="set"&gt;&lt;enable xmlns="urn:xmpp:carbons:2"/&gt;&lt;/iq&gt;.
     */
    public static class Enable extends IQ {

        public Enable() {
            super("enable", "urn:xmpp:carbons:2");
            // Enabling changes session state, so the request goes out as a set IQ rather than
            // Smack's default get.
            setType(Type.set);
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            xml.setEmptyElement();
            return xml;
        }
    }
}
