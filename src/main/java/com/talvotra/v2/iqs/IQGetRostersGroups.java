package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQGetRostersGroups extends IQ {

    private String groupName;
    private int pageNumber;
    private int pageLimit;

    public IQGetRostersGroups(String groupName, int pageNumber, int pageLimit) {
        super("query", "jabber:iq:groups");
        setType(Type.get);
        this.groupName = groupName;
        this.pageNumber = pageNumber;
        this.pageLimit = pageLimit;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_rosters_groups");
        xml.attribute("groupname", groupName);
        // The int overloads write the numbers as decimal text. For example, page 2 with limit 20
        // gives pageno="2" limit="20".
        xml.attribute("pageno", pageNumber);
        xml.attribute("limit", pageLimit);
        xml.rightAngleBracket();
        return xml;
    }
}
