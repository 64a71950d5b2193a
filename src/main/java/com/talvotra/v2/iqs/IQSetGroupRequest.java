/*
 * Sends a set-type IQ in jabber:iq:groups that names the requesting user and a group id as query
 * attributes with the fixed status set_group_request. It differs from the group removal request
 * only in that status value.
 */
package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of Group request
 *
 */
public class IQSetGroupRequest extends IQ {
    private String userName;
    private String groupId;

    public IQSetGroupRequest(String userName,String groupId) {
        super("query", "jabber:iq:groups");
        setType(Type.set);
        this.userName = userName;
        this.groupId = groupId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("request_by", userName);
        xml.attribute("group_id",groupId);
        xml.attribute("status", "set_group_request");
        xml.rightAngleBracket();
        return xml;
    }
}
