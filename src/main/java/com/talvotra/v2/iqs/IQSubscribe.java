/*
 * Abstract IQ base that passes the child element name and namespace on to Smack's IQ and gives
 * subclasses a helper that writes a subscribe element.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public abstract class IQSubscribe extends IQ {
    /**
     * Initializing a subscription
     *
     * @param childElementName
     * @param childElementNamespace
     */
    protected IQSubscribe(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    /**
     * add subscription
     *
     * @param xml
     * @param jId
     */
    protected void addSubscription(IQChildElementXmlStringBuilder xml, String jId) {
        // halfOpenElement returns the same builder, so the node attribute and the closing tag land
        // in xml; call this only after the enclosing opening tag is closed.
        XmlStringBuilder builder = xml.halfOpenElement("subscribe");
        builder.attribute("node", jId);
        builder.rightAngleBracket();
        builder.closeElement("subscribe");
    }
}
