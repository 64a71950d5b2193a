/*
 * Builds a set-type vCard IQ in the vcard-temp namespace from a Profile and addresses it to that
 * group's JID. The constructor only stores the profile; the child-element builder reads it when
 * Smack serializes the stanza, so changes made to the profile before sending still appear in the
 * XML.
 */
package com.talvotra.v2.iqs;

import android.text.TextUtils;

import com.talvotra.v2.models.Profile;

import org.jivesoftware.smack.packet.IQ;

/**
 * Initialize the information of Group
 *
 */
public class IQGroupVcardUpdate extends IQ {

    private Profile profile;

    public IQGroupVcardUpdate(Profile profile) {
        super("vCard", "vcard-temp");
        // The profile must be non-null here, because its JID is read before it is stored.
        setTo(profile.getJid());
        this.profile = profile;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the opening vCard tag with no attributes; the fields follow as child elements,
        // and Smack writes the closing tag.
        xml.rightAngleBracket();
        xml.element("nickName", profile.getNickName());
        xml.element("image", profile.getImage());
        xml.element("name", profile.getName());

        // Optional group fields are skipped when null or empty, while nickName, image, name,
        // status, groupType and created_at are always written.
        if (!TextUtils.isEmpty(profile.getGroupCategory())) {
            xml.element("groupCategory", profile.getGroupCategory());
        }

        xml.element("status", profile.getStatus());
        xml.element("groupType", profile.getGroupType());

        if (!TextUtils.isEmpty(profile.getGroupLatitude())) {
            xml.element("groupLatitude", profile.getGroupLatitude());
        }

        if (!TextUtils.isEmpty(profile.getGroupLongitude())) {
            xml.element("groupLongitude", profile.getGroupLongitude());
        }
        if (!TextUtils.isEmpty(profile.getGroupSponsor())) {
            xml.element("groupSponsor", profile.getGroupSponsor());
        }
        if (!TextUtils.isEmpty(profile.getSubscription())) {
            xml.element("subscription", profile.getSubscription());
        }

        xml.element("created_at", profile.getCreated_at());
        return xml;
    }
}
