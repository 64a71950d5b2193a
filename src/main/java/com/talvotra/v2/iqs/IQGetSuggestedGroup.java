package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQGetSuggestedGroup extends IQ {

    private String groupName;
    private String category;
    private int pageNumber;
    private int pageLimit;

    public IQGetSuggestedGroup(String groupName, String category, int pageNumber, int pageLimit) {
        super("query", "jabber:iq:groups");
        setType(Type.get);
        this.groupName = groupName;
        this.category = category;
        this.pageNumber = pageNumber;
        this.pageLimit = pageLimit;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_suggested_groups");
        xml.attribute("groupname", groupName);
        xml.attribute("category", category);
        // pageNumber and pageLimit are written unchanged, so a zero or negative value reaches the
        // server as given.
        xml.attribute("pageno", pageNumber);
        xml.attribute("limit", pageLimit);
        xml.rightAngleBracket();
        return xml;
    }
}
