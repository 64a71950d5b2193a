package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Fetches pending requests for one group, identified by attribute rather than by recipient.
 */
public class IQGetGroupRequest extends IQ {


    private String groupId;

    public IQGetGroupRequest(String groupId) {
        super("query", "jabber:iq:groups");
        setType(Type.get);
        this.groupId = groupId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The group id goes in group_id, not in the to address.
        xml.attribute("group_id", groupId);
        xml.attribute("status", "get_group_request");
        xml.rightAngleBracket();
        return xml;
    }
}
