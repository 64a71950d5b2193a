package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.xdata.packet.DataForm;

public class IQCreateOpenGroup extends IQ {

    public IQCreateOpenGroup(String jid) {
        super("query", "http://jabber.org/protocol/muc#owner");
        setTo(jid);
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();

        xml.halfOpenElement("x");
        xml.xmlnsAttribute("jabber:x:data");
        xml.attribute("type", DataForm.Type.submit);
        // closeEmptyElement ends x as a self-closing element with no fields.
        xml.closeEmptyElement();

        return xml;
    }

}
