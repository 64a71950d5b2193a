/*
 * Holds a live stream's member count and stream id and writes both as attributes of a members
 * element; the count is kept as the raw string and turned into a number only when read.
 */
package com.talvotra.v2.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class LiveStreamExtensionElement implements ExtensionElement {

    private String count;

    private String streamId;

    /**
     * Null or empty gives 0; otherwise the string is parsed, so "12" returns 12, while a
     * non-numeric value throws NumberFormatException.
     */
    public int getCount() {
        if (count == null || count.isEmpty())
            return 0;
        else return Integer.valueOf(count);
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("count", count);
        xml.attribute("stream_id",streamId);
        // The element has no content, so the opening tag is followed directly by the closing tag.
        xml.rightAngleBracket();
        xml.closeElement(this);
        return xml;
    }

    @Override
    public String getElementName() {
        return "members";
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/liveStreamCount";
    }
}
