/*
 * Asks for a group to be removed through a set-type IQ in jabber:iq:groups, naming the requesting
 * user and the group id as query attributes with the fixed status remove_group_request and no
 * child content.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of Group removal.
 *
 */
public class IQRemoveGroupRequest extends IQ {
    private String userName;
    private String groupId;

    public IQRemoveGroupRequest(String userName,String groupId) {
        super("query", "jabber:iq:groups");
        setType(Type.set);
        this.userName = userName;
        this.groupId = groupId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("request_by", userName);
        xml.attribute("group_id",groupId);
        xml.attribute("status", "remove_group_request");
        xml.rightAngleBracket();
        return xml;
    }
}
