package com.talvotra.v2.iqs;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of Live Information.
 *
 */
public class IQLiveStreamStats extends IQ {

    private final String streamId;
    private final int status;
    private final String groupJid;

    /**
     * Constructor of adding param to the Server
     * @param streamId
     * @param groupJid
     * @param status
     */
    public IQLiveStreamStats(String streamId, String groupJid, int status) {
        super("query", "jabber:iq:livestream");
        this.streamId = streamId;
        this.status = status;
        this.groupJid = groupJid;
    }

    /**
     * Getting Child XML with param
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Attributes must come before rightAngleBracket, because they belong to the opening query
        // tag. The status attribute is fixed; the server tells operations apart by it.
        xml.attribute("status", "livestream_count");
        xml.attribute("send_to", groupJid);
        // An int is sent as decimal text, for example 1 becomes "1".
        xml.attribute("view_status", String.valueOf(this.status));
        xml.attribute("stream_id",streamId);
        xml.rightAngleBracket();
        return xml;
    }
}
