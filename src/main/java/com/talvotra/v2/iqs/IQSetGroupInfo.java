/*
 * Sends a group's profile to the group JID as a set-type IQ in jabber:iq:mixgroupchat, nesting a
 * vcard-temp vCard inside a profile element under the query element. The constructor stores the
 * Profile, which is read only when Smack serializes the stanza.
 */
package com.talvotra.v2.iqs;

import com.talvotra.v2.models.Profile;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of Group
 *
 */
public class IQSetGroupInfo extends IQ {

    private Profile profile;

    public IQSetGroupInfo(Profile profile) {
        super("query", "jabber:iq:mixgroupchat");
        this.profile = profile;
        setType(IQ.Type.set);
        // The profile must be non-null, because its JID is read here.
        setTo(profile.getJid());
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("status", "set_group_info");
        xml.rightAngleBracket();
        xml.halfOpenElement("profile");
        xml.rightAngleBracket();
        // The inner vCard declares its own namespace, so its child fields are not in the
        // mixgroupchat namespace.
        xml.halfOpenElement("vCard");
        xml.xmlnsAttribute("vcard-temp");
        xml.rightAngleBracket();
        xml.element("nickName", profile.getNickName());
        // Image, coordinates and category are written only when non-null and non-empty; nickName,
        // groupType, created_at and status are always written.
        if (profile.getImage() != null && !(profile.getImage().isEmpty()))
            xml.element("image", profile.getImage());

        xml.element("groupType", profile.getGroupType());

        if (profile.getGroupLatitude() != null && !(profile.getGroupLatitude().isEmpty()))
            xml.element("groupLatitude", profile.getGroupLatitude());
        if (profile.getGroupLongitude() != null && !(profile.getGroupLongitude().isEmpty()))
            xml.element("groupLongitude", profile.getGroupLongitude());
        if (profile.getGroupCategory() != null && !(profile.getGroupCategory().isEmpty()))
            xml.element("groupCategory", profile.getGroupCategory());
        xml.element("created_at", profile.getCreated_at());
        xml.element("status", profile.getStatus());
        xml.closeElement("vCard");
        xml.rightAngleBracket();
        xml.closeElement("profile");
        return xml;
    }
}
