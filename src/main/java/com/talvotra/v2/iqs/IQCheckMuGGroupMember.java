package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks whether a member exists in the group whose id is given.
 */
public class IQCheckMuGGroupMember extends IQ {

    private String jid;

    public IQCheckMuGGroupMember(String jid) {
        super("query", "jabber:iq:groups");
        this.jid = jid;
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Both attributes go before rightAngleBracket, which ends the start tag.
        xml.attribute("status", "get_member_exist");
        xml.attribute("group_id", jid);
        xml.rightAngleBracket();
        return xml;
    }
}
