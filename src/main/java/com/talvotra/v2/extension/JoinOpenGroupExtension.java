/*
 * Writes the muc#user x element used when joining an open group, requesting member affiliation and
 * participant role; it holds no state, so every instance serialises identically.
 */
package com.talvotra.v2.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Join open group implementation is implemented in this class
 */
public class JoinOpenGroupExtension implements ExtensionElement {
    /**
     * Default Constructor
     */
    public JoinOpenGroupExtension() {

    }

    @Override
    public CharSequence toXML() {
        final XmlStringBuilder xml = new XmlStringBuilder(this);
        // Ends the opening x tag so the item child can nest inside, giving <x xmlns='…'><item
        // affiliation='member' role='participant'/></x>.
        xml.rightAngleBracket();
        xml.halfOpenElement("item");
        xml.attribute("affiliation", "member");
        xml.attribute("role", "participant");
        xml.closeEmptyElement();
        xml.closeElement("x");
        return xml;
    }

    @Override
    public String getElementName() {
        return "x";
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/muc#user";
    }
}
