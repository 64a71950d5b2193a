package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

public class IQGetSuggestedAroundGroups extends IQ {

    private String groupName;
    private String category;
    private int pageNumber;
    private int pageLimit;
    private String latitude;
    private String longitude;

    public IQGetSuggestedAroundGroups(String groupName, String category, int pageNumber, int pageLimit, String latitude, String longitude) {
        super("query", "jabber:iq:groups");
        setType(Type.get);
        this.groupName = groupName;
        this.category = category;
        this.pageNumber = pageNumber;
        this.pageLimit = pageLimit;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "get_suggested_around_groups");
        xml.attribute("groupname", groupName);
        xml.attribute("category", category);
        // Coordinates are held as strings and written exactly as the caller formatted them, with
        // no numeric conversion or range check.
        xml.attribute("latitude", latitude);
        xml.attribute("longitude", longitude);
        // Paging uses the same pageno and limit attributes as the other group listings, written as
        // decimal text.
        xml.attribute("pageno", pageNumber);
        xml.attribute("limit", pageLimit);
        xml.rightAngleBracket();
        return xml;
    }
}
